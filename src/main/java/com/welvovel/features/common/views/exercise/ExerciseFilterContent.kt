/*
 * Composable showing the exercise filter bound to the view model's merge-to list.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.runtime.Composable

@Composable
internal fun ExerciseFilterContent(viewModel: ExerciseSelectionViewModel) {
    ExerciseFilter(viewModel, ExerciseListType.MergeTo)
}
