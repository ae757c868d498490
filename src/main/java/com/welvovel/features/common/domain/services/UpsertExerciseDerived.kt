/*
 * Sets up one exercise and posts it, as a one-item list, to the server's derived-exercise call,
 * returning the raw Retrofit response.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Exercise
import java.util.UUID
import retrofit2.Response

internal suspend inline fun ServerAPI.addDerivedExerciseFor(exercise: Exercise, account: Account?, service: ExerciseService): Response<Unit> {
    // Only derived exercises are bound to the given account; other exercises keep their current
    // owner.
    if(exercise.derivedFrom != null) {
        exercise.account.target = account
    }
    // The new id is written back onto the caller's exercise before mapping, so the DTO carries it.
    if(exercise.serverId == null) {
        exercise.serverId = UUID.randomUUID()
    }
    val exerciseDTO = service.exerciseDTOMapper.toUpsertDTO(exercise)
    return addDerivedExercise(exercises = listOf(exerciseDTO))
}
