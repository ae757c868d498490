/*
 * Click handler that reports the selection of one workout item within its workout to the view
 * model, routing the call through MultipleEventsCutter.
 */
package com.welvovel.training.views

import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.features.common.utils.MultipleEventsCutter

internal class WorkoutItemClick(
    private val viewModel: TrainingViewModel,
    private val workout: Workout,
    private val workoutItem: WorkoutItem
) : () -> Unit {
    override fun invoke() {
        // The selection is passed as a lambda, so MultipleEventsCutter decides whether and when it
        // runs.
        MultipleEventsCutter.processEvent {
            viewModel.onWorkoutItemSelected(
                workout,
                workoutItem
            )
        }
    }
}
