/*
 * Bundles four lists of workout data, each made of upsert DTOs, into one request body.
 */
package com.example.core.serverapi.dtos

data class CreateOrUpdateWorkoutDTO (
    val workouts: List<UpsertWorkoutDTO>,
    val workoutItems: List<UpsertWorkoutItemDTO>,
    val workoutItemBlocks: List<UpsertWorkoutBlockDTO>,
    val normativa: List<UpsertNormativeDTO>
)
