/*
 * Device record that ties a device's name, identifier and type to a user by IdDTO, with a deleted
 * flag and a weight.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO
import java.util.UUID

data class SelectDeviceDTO(
    val id: UUID,
    val deviceName: String,
    val deviceId: String,
    val deviceType: String,
    val deleted: Boolean,
    val user: IdDTO,
    val weight: Int
) : SelectDTO
