/*
 * Bundles four lists of upsert records, for workouts, items, blocks and normativa, into one
 * payload.
 */
package com.example.core.serverapi.dtos

data class PutWorkoutDTO(
    val workouts: List<UpsertWorkoutDTO>,
    val workoutItems: List<UpsertWorkoutItemDTO>,
    val workoutItemBlocks: List<UpsertWorkoutBlockDTO>,
    val normativa: List<UpsertNormativeDTO>
)
