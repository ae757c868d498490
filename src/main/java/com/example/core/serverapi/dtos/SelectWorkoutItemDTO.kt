/*
 * Holds one workout item as a SelectDTO, linking exercise and workout by IdDTO references.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO
import java.util.UUID

data class SelectWorkoutItemDTO(
    val id: UUID,
    val goal: String?,
    val order: Short,
    val note: String?,
    val exercise: IdDTO,
    val deleted: Boolean,
    val workout: IdDTO
) : SelectDTO
