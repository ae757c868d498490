/*
 * One workout item in a deep update: its id may be null, clientId is required, and it nests its
 * blocks.
 */
package com.example.core.serverapi.dtos

import java.util.UUID

data class DeepUpdateWorkoutItemDTO(
    val id: UUID?,
    val clientId: String,
    val goal: String?,
    val order: Short,
    val note: String?,
    val videoLink: String?,
    var deleted: Boolean,
    val exercise: IdDTO?,
    val workout: IdDTO?,
    val blocks: List<DeepUpdateWorkoutBlockDTO>?
)
