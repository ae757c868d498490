package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO
import java.util.UUID

/**
 * SelectDTO für WorkoutBlock
 */
data class SelectWorkoutBlockDTO(
    val id: UUID,

    val order: Int,

    val deleted: Boolean,

    val workoutItem: IdDTO?,

    val session: IdDTO?
) : SelectDTO
