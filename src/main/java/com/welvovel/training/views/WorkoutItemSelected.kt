/*
 * Private click handler that passes a workout item selection straight to the view model, without
 * the MultipleEventsCutter wrapping used by WorkoutItemClick.
 */
package com.welvovel.training.views

import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem

private class WorkoutItemSelected(
    private val viewModel: TrainingViewModel,
    private val workout: Workout,
    private val workoutItem: WorkoutItem
) : () -> Unit {
    override fun invoke() {
        viewModel.onWorkoutItemSelected(workout, workoutItem)
    }
}
