package com.example.core.serverapi.dtos

import com.example.core.serverapi.UpdateDTO
import java.util.UUID

/**
 * One payload serves both create and update of a group; admins and members go as user ids.
 */
data class CreateOrUpdateGroupDTO(
    val id: UUID,
    val name: String,
    val color: String?,
    val pin: String?,
    val hasLocalLogin: Boolean,
    val admins: List<IdDTO>,
    val members: List<IdDTO>
) : UpdateDTO
