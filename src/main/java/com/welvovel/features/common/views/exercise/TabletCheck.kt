/*
 * A callback that returns the view model's isTablet result, asked again on every call.
 */
package com.welvovel.features.common.views.exercise

internal class TabletCheck(
    private val viewModel: ExerciseSelectionViewModel
) : () -> Boolean {
    override fun invoke(): Boolean {
        return viewModel.isTablet()
    }
}
