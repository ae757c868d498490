/*
 * Groups UUIDs into ten separate lists, one per record kind, so a single object can carry
 * identifiers of several kinds at once.
 */
package com.example.core.serverapi.dtos

import java.util.UUID

/**
 * Every list defaults to empty, so a caller fills only the kinds it has.
 */
data class DeleteClientSyncDTO(
    val workoutIds: List<UUID> = listOf(),
    val workoutItemIds: List<UUID> = listOf(),
    val workoutBlockIds: List<UUID> = listOf(),
    val workoutSummaryIds: List<UUID> = listOf(),
    val workoutSessionRegressionIds: List<UUID> = listOf(),
    val workoutSummaryRegressionIds: List<UUID> = listOf(),
    val normativeIds: List<UUID> = listOf(),
    val workoutSessionIds: List<UUID> = listOf(),
    val workoutSetIds: List<UUID> = listOf(),
    val workoutRepIds: List<UUID> = listOf()
)
