/*
 * Carries one workout session record from a server select, with its summary linked only through a
 * nullable IdDTO.
 */
package com.example.core.serverapi.dtos

import androidx.annotation.Keep
import com.example.core.serverapi.SelectDTO
import java.util.UUID

/**
 * Keeps the class and its property names intact through code shrinking.
 */
@Keep
data class SelectWorkoutSessionDTO(
    val id: UUID,
    val value: Double,
    val valueUser: Double,
    val trend: Double,
    val order: Int,
    val note: String?,
    var state: Int,
    val workoutId: UUID?,
    val goal: String?,
    var deleted: Boolean,
    var created: Long,
    val workoutSummary: IdDTO?

    ): SelectDTO
