/*
 * Callback that resets the view model's alert type to null and then clears its alert.
 */
package com.welvovel.features.common.views.exercise

internal class ClearAlertTypeAndAlert9(
    private val viewModel: ExerciseModificationViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.alertType = null; viewModel.setAlert(null)
    }
}
