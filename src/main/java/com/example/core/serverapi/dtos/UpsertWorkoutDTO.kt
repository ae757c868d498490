/*
 * Holds a workout's fields in one data class that serves as both CreateDTO and UpdateDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * Only id and created have no defaults; owner alone can be reassigned after construction.
 */
data class UpsertWorkoutDTO(
    val id: UUID,
    val availableDays: Int? = null,
    val name: String? = null,
    val note: String? = null,
    val scheduledDate: Long? = null,
    val derivedFrom: UUID? = null,
    val state: Int? = null,
    val created: Long,
    var owner: IdDTO? = null,
    val participants: List<IdDTO>? = null,
) : CreateDTO, UpdateDTO
