/*
 * Bundles client-side upsert records for one sync payload, one list per entity kind. Every list
 * defaults to empty, so callers can set only the lists they need and leave the others out.
 */
package com.example.core.serverapi.dtos

data class UpsertClientSyncDTO(
  val workouts: List<UpsertWorkoutDTO> = emptyList(),
  val workoutItems: List<UpsertWorkoutItemDTO> = emptyList(),
  val workoutSummaries: List<UpsertWorkoutSummaryDTO> = emptyList(),
  val workoutSummaryRegressions: List<UpsertSummaryRegressionModelDTO> = emptyList(),
  val workoutItemBlocks: List<UpsertWorkoutBlockDTO> = emptyList(),
  val normativa: List<UpsertNormativeDTO> = emptyList(),
  val workoutSessions: List<UpsertWorkoutSessionDTO> = emptyList(),
  val workoutSessionRegressions: List<UpsertSessionRegressionModelDTO> = emptyList(),
  val workoutSets: List<UpsertWorkoutSetDTO> = emptyList(),
  val workoutReps: List<UpsertWorkoutRepDTO> = emptyList()
)
