/*
 * Function object that, when invoked as a click handler, asks the view model to edit its workout.
 */
package com.welvovel.training.views

import com.welvovel.database.entities.Workout

internal class EditWorkoutClick(
    private val viewModel: TrainingViewModel,
    private val workout: Workout
) : () -> Unit {
    override fun invoke() {
        viewModel.editWorkout(workout)
    }
}
