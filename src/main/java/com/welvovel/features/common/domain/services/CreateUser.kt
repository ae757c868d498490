/*
 * Gives a local user a fresh server id and timestamps, links it to the account of the current
 * session, maps it to an upsert DTO and sends it. The user is changed in place before the request,
 * so those fields stay changed even if the call fails.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.KeyDTO
import com.welvovel.database.entities.User

import kotlinx.coroutines.flow.first

import retrofit2.Response

import java.time.Instant
import java.util.UUID

internal suspend fun ServerAPI.createUser(
  user: User,
  service: UserService,
): Response<Unit> {
  // Set common fields before mapping to DTO
  user.serverId = UUID.randomUUID()
  user.createdAt = Instant.now()
  user.updatedAt = Instant.now()
  user.deleted = false

  // first() takes only the current value of each flow and suspends until one is emitted.
  val sessionSettings = service.dataStoreManager.sessionSettings.first()
  val accountFlow = service.accountService.getAccount(sessionSettings.localAccountId)
  val account = accountFlow.first()

  user.account.target = account

  // Convert domain entity to upsert DTO
  val upsertUserDTO = service.userDTOMapper.toUpsertDTO(user)
  // Only the first permission's key becomes the assigned role, so a user with no permissions
  // throws here.
  upsertUserDTO.assignedRole = KeyDTO(user.permissions[0].key)

  return upsertUser(upsertUserDTO)
}
