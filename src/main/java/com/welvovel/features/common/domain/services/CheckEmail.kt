/*
 * Wraps an email address in a check request and sends it to the server, returning the raw HTTP
 * response to the caller.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.EmailCheckDTO
import com.example.core.serverapi.dtos.EmailValidationDTO

import retrofit2.Response

internal suspend fun ServerAPI.checkEmail(email: String): Response<EmailValidationDTO> {
  val request = EmailCheckDTO(email = email)
  return this.checkIfAccountExists(request)
}
