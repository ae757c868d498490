package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise

/**
 * Used as a long-press handler that opens the actions content for one exercise, marked as the
 * merge source.
 */
internal class ExerciseLongClickAction(
    private val viewModel: ExerciseSelectionViewModel,
    private val exercise: Exercise
) :
    () -> Unit {
    override fun invoke() {
        // Set exercise as selected
        viewModel.selectedExercise = exercise

        // Filter the exercises it can be merged into
        viewModel.filterAvailableExercises(ExerciseListType.MergeTo)

        // Show actions bottom sheet content
        viewModel.currentBottomSheetContent = BottomSheetContentExerciseSelection.Actions
    }
}
