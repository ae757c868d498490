/*
 * Bundles one update payload and one delete payload into a single object.
 */
package com.example.core.serverapi.dtos

 data class WorkoutSyncDTO (
    val update: CreateOrUpdateWorkoutDTO,
    val delete: DeleteWorkoutItemsDTO)
