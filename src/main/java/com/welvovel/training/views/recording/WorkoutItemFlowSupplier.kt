/*
 * Wraps a workout item id as a reusable function that asks the view model's workout item service
 * for that item's flow on each call.
 */
package com.welvovel.training.views.recording

import com.welvovel.database.entities.WorkoutItem

import kotlinx.coroutines.flow.Flow

internal class WorkoutItemFlowSupplier(private val viewModel: RecordingViewModel, private val workoutItemId: Long) :
    () -> Flow<WorkoutItem?> {
    override fun invoke(): Flow<WorkoutItem?> {
        return viewModel.workoutItemService.getWorkoutItemById(workoutItemId)
    }
}
