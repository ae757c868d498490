/*
 * Describes one block in a deep workout update, with its nested normative entries.
 */
package com.example.core.serverapi.dtos

import java.util.UUID

data class DeepUpdateWorkoutBlockDTO(
    val id: UUID?,
    val order: Int,
    var deleted: Boolean,
    val workoutItem: IdDTO?,
    val normativa: List<DeepUpdateNormativeDTO>?
)
