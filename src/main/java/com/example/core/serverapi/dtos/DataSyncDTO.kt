package com.example.core.serverapi.dtos

import java.util.UUID

/**
 * Each list defaults to empty, so a sync response can omit any category. The defaults are created
 * as mutable lists but exposed only as read-only List.
 */
data class DataSyncDTO(
    val workouts: List<SelectWorkoutDTO> = mutableListOf(),
    val workoutItems: List<SelectWorkoutItemDTO> = mutableListOf(),
    val workoutItemBlocks: List<SelectWorkoutBlockDTO> = mutableListOf(),
    val normativa: List<SelectNormativeDTO> = mutableListOf(),
    val workoutSummaries: List<SelectWorkoutSummaryDTO> = mutableListOf(),
    val workoutSummaryRegressions: List<SelectSummaryRegressionModelDTO> = mutableListOf(),
    val workoutSessions: List<SelectWorkoutSessionDTO> = mutableListOf(),
    val workoutSessionRegressions: List<SelectSessionRegressionModelDTO> = mutableListOf(),
    val workoutSets: List<SelectWorkoutSetDTO> = mutableListOf(),
    val workoutReps: List<SelectWorkoutRepDTO> = mutableListOf(),
    val setIds: List<UUID> = mutableListOf()
) {
    /**
     * setIds is left out of this check, so a sync holding only set ids still counts as empty.
     */
    fun isEmpty(): Boolean {
        // True only when every entity list has no entries.
        return workouts.isEmpty() &&
                workoutItems.isEmpty() &&
                workoutItemBlocks.isEmpty() &&
                normativa.isEmpty() &&
                workoutSummaries.isEmpty() &&
                workoutSummaryRegressions.isEmpty() &&
                workoutSessions.isEmpty() &&
                workoutSessionRegressions.isEmpty() &&
                workoutReps.isEmpty() &&
                workoutSets.isEmpty()
    }
}
