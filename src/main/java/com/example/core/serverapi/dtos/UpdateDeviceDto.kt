/*
 * Names a device by its required UUID, with an optional weight that may be null.
 */
package com.example.core.serverapi.dtos

import java.util.UUID

data class UpdateDeviceDto(
    val id: UUID,
    val weight: Int?,
)
