/*
 * A composable wrapper that shows ExerciseFilter for the given view model and list type: the
 * normal list by default, or the merge-to list.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.runtime.Composable

internal class ExerciseFilterContent(
    private val viewModel: ExerciseSelectionViewModel,
    private val type: ExerciseListType = ExerciseListType.Normal,
) {
    @Composable
    operator fun invoke() {
        ExerciseFilter(
            model = viewModel,
            type = type
        )
    }
}
