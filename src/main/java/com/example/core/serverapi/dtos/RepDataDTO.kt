/*
 * Pairs an identifier with optional string data, which may be null.
 */
package com.example.core.serverapi.dtos

import java.util.UUID

data class RepDataDTO(
    val id: UUID,
    val data: String?,
)
