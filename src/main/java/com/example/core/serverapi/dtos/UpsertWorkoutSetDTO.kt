package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * Combination of create new WorkoutSetDTO and update existing WorkoutSetDTO.
 */
data class UpsertWorkoutSetDTO(
    val id: UUID,
    val load: Double,

    var state: Int,

    val order: Short?,
    val workingSet: Boolean,

    var intensityTargetKey: String?,
    var intensityTarget: Double?,
    var exertionTargetKey: String?,
    var exertionTarget: Double?,

    var exertionRatingUser: Double?,
    var exertionRatingKey: String?,
    var exertionRating: Double?,

    var repCountTarget: Int?,

    var created: Long,

    val workoutSession: IdDTO?

): CreateDTO, UpdateDTO
