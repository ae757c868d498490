/*
 * Holds one workout as a SelectDTO; owner and participants are IdDTO references, and owner alone
 * can be reassigned after construction.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO
import java.util.UUID

data class SelectWorkoutDTO(
    val id: UUID,
    val availableDays: Int?,
    val name: String?,
    val note: String?,
    val scheduledDate: Long?,
    val derivedFrom: UUID?,
    val state: Int,
    var owner: IdDTO?,
    val deleted: Boolean,
    val created: Long,
    val participants: List<IdDTO>?
) : SelectDTO
