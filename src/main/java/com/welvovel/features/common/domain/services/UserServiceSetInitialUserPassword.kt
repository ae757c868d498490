/*
 * Sends a user's initial password to the server.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.PasswordDTO
import retrofit2.Response
import java.util.UUID

suspend fun setInitialUserPasswordCall(
    apiClient: ServerAPI, password: String, userId: UUID?
): Response<Unit> {
    val passwordInput = PasswordDTO(password)
    // A null userId becomes the text "null" through toString.
    return apiClient.setUserPassword(passwordInput, userId.toString())
}
