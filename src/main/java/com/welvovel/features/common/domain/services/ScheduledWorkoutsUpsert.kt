/*
 * Sends scheduled workouts with their items, blocks and normativa to the server as one sync
 * update. Each list is mapped to upsert DTOs by the matching mapper on the given service, and the
 * results fill a single WorkoutSyncDTO with an empty delete part, wrapped in a one-element list.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.CreateOrUpdateWorkoutDTO
import com.example.core.serverapi.dtos.DeleteWorkoutItemsDTO
import com.example.core.serverapi.dtos.WorkoutSyncDTO
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem

import retrofit2.Response

/**
 * Empty input lists become empty DTO lists, and the request is still sent.
 */
suspend fun ServerAPI.pushScheduledWorkouts(
    workouts: List<Workout>,
    workoutItems: List<WorkoutItem>,
    workoutBlocks: List<WorkoutBlock>,
    workoutNormativa: List<Normative>,
    service: WorkoutService,
): Response<Unit> = updateScheduledWorkouts(
    listOf(
        WorkoutSyncDTO(
            update = CreateOrUpdateWorkoutDTO(
                workouts = workouts.map { service.workoutDTOMapper.toUpsertDTO(it) },
                workoutItems = workoutItems.map { service.workoutItemDTOMapper.toUpsertDTO(it) },
                workoutItemBlocks = workoutBlocks.map { service.workoutBlockDTOMapper.toUpsertDTO(it) },
                normativa = workoutNormativa.map { service.normativeDTOMapper.toUpsertDTO(it) },
            ),
            delete = DeleteWorkoutItemsDTO(),
        ),
    ),
)
