/*
 * Fetches the workout for the id the view model got from navigation and returns either that
 * workout or error information.
 */
package com.welvovel.features.common.views.workout

import com.github.michaelbull.result.Result
import com.welvovel.database.entities.Workout
import com.welvovel.resources.common.ErrorInformation

class InitLoadWorkout(
    private val viewModel: WorkoutCreationViewModel,
) {
    suspend operator fun invoke(): Result<Workout, ErrorInformation> =
        viewModel.workoutService.getWorkout(viewModel.navWorkoutId)
}
