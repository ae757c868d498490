/*
 * A composable wrapper that shows ExerciseFilter for the given view model, with the list type
 * always fixed to Normal.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.runtime.Composable

internal class ExerciseFilterContent(
    private val viewModel: ExerciseSelectionViewModel
) {
    @Composable
    operator fun invoke() {
        ExerciseFilter(
            viewModel = viewModel,
            type = ExerciseListType.Normal
        )
    }
}
