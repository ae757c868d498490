package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.CreateOrUpdateGroupDTO
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Group
import java.time.Instant
import java.util.UUID
import retrofit2.Response

/**
 * Mutates the passed group in place before sending, so the caller's entity carries the new server
 * id and timestamps even if the request fails.
 */
internal suspend fun ServerAPI.upsertGroupRequest(
    service: GroupService,
    group: Group,
    account: Account?
): Response<Unit> {
    group.apply {
        // A fresh random id only when the group has none yet, so an existing group keeps its id.
        if (serverId == null) {
            serverId = UUID.randomUUID()
            createdAt = Instant.now()
        }
        updatedAt = Instant.now()
        deleted = false
        this.account.target = account
    }
    // Throws ClassCastException if the mapper returns any other DTO type.
    val dto = service.groupDTOMapper.toUpsertDTO(group) as CreateOrUpdateGroupDTO
    return upsertGroup(dto)
}
