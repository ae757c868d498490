package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * Combination of create new WorkoutSessionDTO and update existing WorkoutSessionDTO.
 */
data class UpsertWorkoutSessionDTO(
    val id: UUID?,
    val duration: Double,
    val value: Double,
    val valueUser: Double,
    val trend: Double,
    val order: Int,
    val goal: String?,
    val note: String?,

    val workoutId: UUID?,

    var state: Int,

    var created: Long,

    val workoutSummary: IdKeyDTO?

) : CreateDTO, UpdateDTO
