/*
 * Suspend supplier that inserts or updates the exercise through the exercise service and returns
 * its Result, a Long on success or ErrorInformation on failure.
 */
package com.welvovel.features.common.views.exercise

import com.github.michaelbull.result.Result
import com.welvovel.database.entities.Exercise
import com.welvovel.resources.common.ErrorInformation

internal class UpsertExerciseAction(
    private val viewModel: ExerciseModificationViewModel,
    private val exercise: Exercise,
) : suspend () -> Result<Long, ErrorInformation> {
    override suspend operator fun invoke() = viewModel.exerciseService.upsertExercise(exercise)
}
