/*
 * Packs hardware, firmware and app version numbers into one request body and sends it through the
 * server API, handing the response back unprocessed.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.FirmwareRequestDTO
import com.example.core.serverapi.dtos.FirmwareResponseDTO

import retrofit2.Response

internal suspend fun ServerAPI.checkForFirmwareUpdate(
  hardwareVersion: Long,
  firmwareVersion: Long,
  appVersion: Long,
): Response<FirmwareResponseDTO> {
  // Each version is passed through unchanged as a Long.
  val body = FirmwareRequestDTO(
    hardwareVersion = hardwareVersion,
    firmwareVersion = firmwareVersion,
    appVersion = appVersion
  )
  return this.updateFirmwareVersion(body)
}
