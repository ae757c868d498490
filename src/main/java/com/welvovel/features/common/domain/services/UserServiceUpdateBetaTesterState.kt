/*
 * Sends the beta-tester flag to the server and returns the raw response without checking its
 * status.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.BetaTesterDTO
import retrofit2.Response

suspend fun updateBetaTesterStateCall(apiClient: ServerAPI, isBetaTester: Boolean): Response<Unit> {
    val betaTesterDTO = BetaTesterDTO(isBetaTester)
    return apiClient.updateBetaTesterState(betaTesterDTO)
}
