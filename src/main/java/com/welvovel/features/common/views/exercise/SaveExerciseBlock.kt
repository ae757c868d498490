/*
 * Checks the view model's exercise for a possible duplicate and passes each result to a
 * SaveExerciseCollector.
 */
package com.welvovel.features.common.views.exercise

import kotlinx.coroutines.CoroutineScope

class SaveExerciseBlock(private val viewModel: ExerciseModificationViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The !! throws if exercise is still null.
        viewModel.exerciseService.getPossibleDuplicateExercise(viewModel.exercise!!).collect(
            SaveExerciseCollector<Any>(viewModel)
        )
    }
}
