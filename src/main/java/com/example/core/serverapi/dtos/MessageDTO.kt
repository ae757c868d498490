/*
 * Holds one message's text content under its key and locale, usable as a SelectDTO.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO
import java.util.UUID

data class MessageDTO(
    val id: UUID,
    val key: String,
    val content: String,
    val locale: String
) : SelectDTO
