/*
 * Holds identifiers in four lists, a subset of DeleteClientSyncDTO's kinds; each omitted list
 * defaults to empty.
 */
package com.example.core.serverapi.dtos

import java.util.UUID

data class DeleteWorkoutItemsDTO(
    val workoutIds: List<UUID> = listOf(),
    val workoutItemIds: List<UUID> = listOf(),
    val workoutBlockIds: List<UUID> = listOf(),
    val normativeIds: List<UUID> = listOf(),
)
