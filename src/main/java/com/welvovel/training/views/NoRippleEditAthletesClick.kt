/*
 * Click handler object that asks the view model to edit the athletes of its workout.
 */
package com.welvovel.training.views

import com.welvovel.database.entities.Workout

internal class NoRippleEditAthletesClick(
    private val viewModel: TrainingViewModel,
    private val workout: Workout
) : () -> Unit {
    override fun invoke() {
        viewModel.editAthletes(workout)
    }
}
