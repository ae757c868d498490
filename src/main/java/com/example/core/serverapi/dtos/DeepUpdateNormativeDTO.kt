/*
 * Holds update data as an UpdateDTO; id and block may be null.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * Only deleted is a var, so it alone can change after construction.
 */
data class DeepUpdateNormativeDTO(
    val id: UUID?,
    val automatic: Boolean,
    val key: String,
    val order: Int,
    var deleted: Boolean,
    val type: String,
    val unit: String,
    val value: Double,
    val block: IdDTO?
) : UpdateDTO
