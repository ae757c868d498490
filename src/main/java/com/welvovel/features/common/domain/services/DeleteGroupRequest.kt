/*
 * Asks the server to delete a group by its server id.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.welvovel.database.entities.Group
import retrofit2.Response

internal suspend fun ServerAPI.deleteGroupRequest(
    group: Group,
): Response<Unit> {
    // Throws NullPointerException if the group has no server id yet.
    return deleteGroup(group.serverId!!)
}
