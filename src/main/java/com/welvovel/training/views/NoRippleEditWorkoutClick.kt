/*
 * Click handler object with the same effect as EditWorkoutClick: it asks the view model to edit
 * its workout.
 */
package com.welvovel.training.views

import com.welvovel.database.entities.Workout

internal class NoRippleEditWorkoutClick(
    private val viewModel: TrainingViewModel,
    private val workout: Workout
) : () -> Unit {
    override fun invoke() {
        viewModel.editWorkout(workout)
    }
}
