/*
 * Callback that dismisses the current alert by setting the view model's alert to null.
 */
package com.welvovel.features.common.views.exercise

internal class ClearAlert2(
    private val viewModel: ExerciseModificationViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.setAlert(null)
    }
}
