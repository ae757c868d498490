/*
 * Pairs an order with optional workoutItem and session IdDTO references; one shape serves create
 * and update.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

data class UpsertWorkoutBlockDTO(
    val id: UUID,
    val order: Int,
    val workoutItem: IdDTO?,
    val session: IdDTO?,
) : CreateDTO, UpdateDTO
