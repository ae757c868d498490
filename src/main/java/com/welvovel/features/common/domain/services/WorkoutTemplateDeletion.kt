/*
 * Asks the server to delete a workout template and everything under it. It gathers the workout,
 * its items, the blocks of those items and the normativa of those blocks. It then puts each
 * entity's serverId into a delete payload with an empty upsert section and pushes it.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.ClientSyncDTO
import com.example.core.serverapi.dtos.DeleteClientSyncDTO
import com.example.core.serverapi.dtos.UpsertClientSyncDTO
import com.welvovel.database.entities.Workout

import retrofit2.Response

suspend fun ServerAPI.pushWorkoutTemplateDeletion(
    workout: Workout,
): Response<Unit> {
    val workouts = listOf(workout)
    val workoutItems = workout.workoutItems
    // A workout with no items yields empty block and normative ID lists.
    val workoutBlocks = workoutItems.flatMap { it.blocks }
    val workoutNormativa = workoutBlocks.flatMap { it.normativa }

    val clientSyncDTO =
        ClientSyncDTO(
            upsert = UpsertClientSyncDTO(),
            delete = DeleteClientSyncDTO(
                workoutIds = workouts.map {
                    // A missing serverId on any entity throws before pushData runs, so nothing is
                    // sent.
                    it.serverId ?: throw RuntimeException("Critical error: Workout doesn't have serverId.")
                },
                workoutItemIds = workoutItems.map {
                    it.serverId ?: throw RuntimeException("Critical error: WorkoutItem doesn't have serverId.")
                },
                workoutBlockIds = workoutBlocks.map {
                    it.serverId ?: throw RuntimeException("Critical error: WorkoutBlock doesn't have serverId.")
                },
                normativeIds = workoutNormativa.map {
                    it.serverId ?: throw RuntimeException("Critical error: Normative doesn't have serverId.")
                },
            ),
        )
    return this.pushData(clientSyncDTO)
}
