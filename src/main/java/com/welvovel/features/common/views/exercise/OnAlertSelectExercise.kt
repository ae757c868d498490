/*
 * Confirms the alert by starting exercise selection, then clears the alert type and hides the
 * alert.
 */
package com.welvovel.features.common.views.exercise

internal class OnAlertSelectExercise(private val viewModel: ExerciseModificationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onSelectExerciseClick()
        viewModel.alertType = null
        viewModel.setAlert(null)
    }
}
