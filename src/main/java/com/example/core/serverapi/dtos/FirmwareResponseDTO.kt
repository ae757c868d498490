/*
 * Holds a firmware string and its version; either may be null.
 */
package com.example.core.serverapi.dtos

data class FirmwareResponseDTO(
    val firmware: String?,
    val firmwareVersion: Long?
)
