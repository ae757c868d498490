/*
 * Confirms the delete alert by starting deletion, then clears the alert type and hides the alert.
 */
package com.welvovel.features.common.views.exercise

internal class OnAlertDeleteExercise(private val viewModel: ExerciseModificationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.deleteExercise()
        viewModel.alertType = null
        viewModel.setAlert(null)
    }
}
