/*
 * Wraps the email and username in a UserCheckDTO and, when invoked with a ServerAPI, sends it
 * through getBasicUserInformation, returning the raw Retrofit response for the caller to inspect.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.BasicUserInformationDTO
import com.example.core.serverapi.dtos.UserCheckDTO

import retrofit2.Response

internal class BasicUserInformationRequest(
    private val email: String,
    private val username: String,
) : suspend (ServerAPI) -> Response<BasicUserInformationDTO> {
    override suspend fun invoke(api: ServerAPI): Response<BasicUserInformationDTO> =
        api.getBasicUserInformation(UserCheckDTO(email, username))
}
