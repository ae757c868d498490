/*
 * Resets the alert type and hides the alert, with no other action.
 */
package com.welvovel.features.common.views.exercise

internal class OnAlertDismissOther(private val viewModel: ExerciseModificationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.alertType = null
        viewModel.setAlert(null)
    }
}
