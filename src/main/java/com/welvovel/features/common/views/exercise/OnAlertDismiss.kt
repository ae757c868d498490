/*
 * Closes the current alert by clearing its type and the shown alert, nothing else.
 */
package com.welvovel.features.common.views.exercise

internal class OnAlertDismiss(private val viewModel: ExerciseModificationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.alertType = null
        viewModel.setAlert(null)
    }
}
