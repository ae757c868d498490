/*
 * Asks the server API to merge one exercise into another, identifying both by serverId.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.MergeDTO
import com.welvovel.database.entities.Exercise
import retrofit2.Response

internal suspend fun performMerge(api: ServerAPI, from: Exercise, to: Exercise): Response<Unit> {
    return api.mergeExercises(
        MergeDTO(
            from = from.serverId ?: throw NullPointerException("Exercise with no UUID"),
            to = to.serverId ?: throw NullPointerException("Exercise with no UUID")
        )
    )
}
