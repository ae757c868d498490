/*
 * Asks the server to resend the registration token for an email address, and returns the raw
 * response.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.EmailCheckDTO
import retrofit2.Response

suspend fun resendRegistrationTokenCall(apiClient: ServerAPI, email: String): Response<Unit> {
    val emailDTO = EmailCheckDTO(email)
    return apiClient.resendRegistrationToken(emailDTO)
}
