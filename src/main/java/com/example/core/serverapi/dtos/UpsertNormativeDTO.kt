/*
 * Groups one normative record's values in a data class that is both a CreateDTO and an UpdateDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.CreateDTO
import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * Properties are read-only; id, key, type and unit must be given, while the rest may be null.
 */
data class UpsertNormativeDTO(
    val id: UUID,
    val automatic: Boolean?,
    val key: String,
    val order: Int?,
    val type: String,
    val unit: String,
    val value: Double?,
    val block: IdDTO?,
) : CreateDTO, UpdateDTO
