/*
 * Builds an account-creation body from email, username and password and sends it as a free-account
 * request, yielding a response with no body.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.CreateAccountDTO

import retrofit2.Response

internal suspend fun ServerAPI.createAccount(
  mail: String,
  user: String,
  password: String
): Response<Unit> {
  val requestBody = CreateAccountDTO(email = mail, username = user, password = password)
  return createFreeAccount(requestBody)
}
