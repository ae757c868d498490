/*
 * Returns the service's Flow for the exercise matching the view model's exerciseId; emitted items
 * may be null.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.Flow

internal class InitExerciseLookup(private val viewModel: ExerciseModificationViewModel) :
    () -> Flow<Exercise?> {
    override fun invoke(): Flow<Exercise?> = viewModel.exerciseService.getExerciseById(viewModel.exerciseId)
}
