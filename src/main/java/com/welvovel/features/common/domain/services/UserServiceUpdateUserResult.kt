/*
 * Pushes a changed user to the server as an upsert.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.welvovel.database.entities.User
import retrofit2.Response
import java.time.Instant

suspend fun UserService.updateUserResult(apiClient: ServerAPI, UserToUpdate: User): Response<Unit> {
    // The passed entity itself is changed, so the caller's User keeps the new updatedAt even if
    // the request fails.
    UserToUpdate.updatedAt = Instant.now()
    val UserToUpdateDTO = userDTOMapper.toUpsertDTO(UserToUpdate)
    return apiClient.upsertUser(UserToUpdateDTO)
}
