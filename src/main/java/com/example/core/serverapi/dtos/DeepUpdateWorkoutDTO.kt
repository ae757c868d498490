/*
 * Top level of a deep workout update, nesting items, which nest blocks.
 */
package com.example.core.serverapi.dtos

import java.util.UUID

/**
 * Unlike the nested DTOs, this id is non-null and the item list cannot be null.
 */
data class DeepUpdateWorkoutDTO(
    val id: UUID,
    val availableDays: Int?,
    val name: String?,
    val note: String?,
    val scheduledDate: Long?,
    val state: Int?,
    val created: Long?,
    var deleted: Boolean,
    var owner: IdDTO?,
    val participants: List<IdDTO>?,
    val workoutItems: List<DeepUpdateWorkoutItemDTO>
)
