/*
 * Carries one workout set record from a server select; every set refers to its session through the
 * non-null workoutSession IdDTO.
 */
package com.example.core.serverapi.dtos

import androidx.annotation.Keep
import com.example.core.serverapi.SelectDTO
import java.util.UUID

/**
 * Target, rating and key fields are nullable, so a set may arrive without them.
 */
@Keep
data class SelectWorkoutSetDTO(
    val id: UUID,
    val load: Double,
    val order: Int?,
    var state: Int,
    val workingSet: Boolean,
    val deleted: Boolean,
    var created: Long,
    var intensityTargetKey: String?,
    var intensityTarget: Double?,
    var exertionTargetKey: String?,
    var exertionTarget: Double?,
    var exertionRatingUser: Double?,
    var exertionRatingKey: String?,
    var exertionRating: Double?,
    var repCountTarget: Int?,
    val workoutSession: IdDTO,
    val trackingSource: Int,
    ): SelectDTO
