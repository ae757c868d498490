/*
 * Suspend supplier that asks the exercise service to merge the exercise into mergeToExercise and
 * returns its Result, a Boolean on success or ErrorInformation on failure.
 */
package com.welvovel.features.common.views.exercise

import com.github.michaelbull.result.Result
import com.welvovel.database.entities.Exercise
import com.welvovel.resources.common.ErrorInformation

internal class PerformMergeAction(
    private val viewModel: ExerciseModificationViewModel,
    private val exercise: Exercise,
    private val mergeToExercise: Exercise,
) : suspend () -> Result<Boolean, ErrorInformation> {
    override suspend operator fun invoke() = viewModel.exerciseService.performMerge(
        exercise, mergeToExercise
    )
}
