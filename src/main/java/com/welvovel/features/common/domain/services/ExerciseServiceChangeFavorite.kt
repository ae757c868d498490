package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.welvovel.database.entities.Exercise
import retrofit2.Response

/**
 * Make switch between [Exercise.favorite]. From true to false, false to true and send exercise to server
 *
 * @param exercise to one favorite be switched
 * @param api to make a connection to network
 * @return status of the request
 */
internal suspend fun ExerciseService.changeFavoriteOn(
    exercise: Exercise,
    api: ServerAPI,
): Response<Unit> {
    // The flag is flipped on the passed object before the request, so the local exercise stays
    // toggled even if the call fails.
    exercise.favorite = !exercise.favorite
    val exercises = listOf(exerciseDTOMapper.toUpsertDTO(exercise))
    return api.addDerivedExercise(exercises = exercises)
}
