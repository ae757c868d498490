/*
 * Holds the hardware, firmware and app version numbers as non-null Longs.
 */
package com.example.core.serverapi.dtos

data class FirmwareRequestDTO(
    val hardwareVersion: Long,
    val firmwareVersion: Long,
    val appVersion: Long,
)
