/*
 * Holds one workout item's fields and serves as both a CreateDTO and an UpdateDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * Only id must be given; goal, order, note and the exercise and workout references may be null.
 */
data class UpsertWorkoutItemDTO(
    val id: UUID,
    val goal: String?,
    val order: Int?,
    val note: String?,

    val exercise: IdDTO?,
    val workout: IdDTO?
) : CreateDTO, UpdateDTO
