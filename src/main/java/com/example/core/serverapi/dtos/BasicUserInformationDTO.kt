package com.example.core.serverapi.dtos

import java.util.UUID

/**
 * Answer of the user check: success is false while the user has no password yet, and id names
 * the user whose password is then set.
 */
data class BasicUserInformationDTO(
    val success: Boolean,
    val id: UUID,
    val contactEmail: String?
)
