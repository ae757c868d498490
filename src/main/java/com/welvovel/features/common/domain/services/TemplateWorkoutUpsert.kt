/*
 * Builds a client sync payload that upserts one template workout with its items, blocks and
 * normativa, then pushes it to the server. Each entity is mapped to an upsert DTO by the matching
 * mapper on the given service. The single workout is wrapped in a one-element list, and the delete
 * section is left empty.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.ClientSyncDTO
import com.example.core.serverapi.dtos.DeleteClientSyncDTO
import com.example.core.serverapi.dtos.UpsertClientSyncDTO
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem

import io.objectbox.relation.ToMany

import retrofit2.Response

suspend fun ServerAPI.pushTemplateWorkout(
    service: WorkoutService,
    newWorkout: Workout,
    newWorkoutItems: ToMany<WorkoutItem>,
    newWorkoutBlocks: List<WorkoutBlock>,
    newNormativa: List<Normative>,
): Response<Unit> {
    val newWorkoutDTO = service.workoutDTOMapper.toUpsertDTO(newWorkout)
    // Items come from an ObjectBox ToMany relation and are mapped like any other list.
    val newWorkoutItemsDTO = newWorkoutItems.map { service.workoutItemDTOMapper.toUpsertDTO(it) }
    val workoutBlocksDTO = newWorkoutBlocks.map { service.workoutBlockDTOMapper.toUpsertDTO(it) }

    val clientData = ClientSyncDTO(
        upsert = UpsertClientSyncDTO(
            workouts = listOf(newWorkoutDTO),
            workoutItems = newWorkoutItemsDTO,
            workoutItemBlocks = workoutBlocksDTO,
            normativa = newNormativa.map { service.normativeDTOMapper.toUpsertDTO(it) }
        ),
        delete = DeleteClientSyncDTO(),
    )

    return pushData(clientData)
}
