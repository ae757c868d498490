/*
 * Deletes a user on the server by its server id, which must be non-null or the call throws.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.welvovel.database.entities.User

import retrofit2.Response

internal suspend fun ServerAPI.deleteUser(user: User): Response<Unit> =
  deleteUser(user.serverId!!)
