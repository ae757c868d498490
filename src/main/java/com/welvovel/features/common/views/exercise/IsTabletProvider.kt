/*
 * Answers the tablet question on demand by asking the view model each time.
 */
package com.welvovel.features.common.views.exercise

internal class IsTabletProvider(
    private val viewModel: ExerciseSelectionViewModel,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return viewModel.isTablet()
    }
}
