/*
 * Holds a license's name, key and Long limits on athletes and devices.
 */
package com.example.core.serverapi.dtos

import com.example.core.serverapi.SelectDTO

data class SelectLicenseDTO(
  val name: kotlin.String,
  val key: kotlin.String,
  val maxAthletes: kotlin.Long,
  val maxDevices: kotlin.Long,
): SelectDTO
