package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.welvovel.database.entities.Exercise
import retrofit2.Response

/**
 * Delete exercise from remote
 *
 * @param exercise to be deleted
 * @return status of the request
 */
internal suspend fun deleteExerciseOn(
    exercise: Exercise,
    api: ServerAPI,
): Response<Unit> {
    // A missing serverId means the exercise was never stored remotely, so the call fails before
    // any request is made.
    val id = exercise.serverId ?: throw NullPointerException("Exercise.serverId shouldn't be null.")
    return api.deleteExercise(exerciseId = id)
}
