package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * Combination of create new WorkoutSummaryDTO and update existing WorkoutSummaryDTO.
 */
data class UpsertWorkoutSummaryDTO(
    val id: UUID,
    var value: Double,
    val trend: Double,

    var distanceThreshold: Double?,

    var exercise: IdDTO?,

    var user: IdDTO?

): CreateDTO, UpdateDTO
