/*
 * Removes a block from a workout item through the view model, but only after the supplied
 * suspending keyboard reset finishes.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem

internal suspend fun deleteWorkoutBlock(
    keyboardReset: suspend () -> Unit,
    viewModel: WorkoutCreationViewModel,
    workoutItem: WorkoutItem,
    workoutBlock: WorkoutBlock
)
{
    keyboardReset()
    viewModel.deleteBlock(workoutItem, workoutBlock)
}
