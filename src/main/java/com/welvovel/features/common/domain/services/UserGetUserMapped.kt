/*
 * Turns a stream of a possibly null user into a stream of that user's assigned users who are not
 * deleted and hold a permission whose key equals the role definition's type, giving one list per
 * upstream emission.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/** Mapped: фильтрация по RoleDefinition */
internal class UserGetUserMapped(
    private val flow: Flow<User?>,
    private val roleDefinition: RoleDefinition
) : Flow<List<User>> {

    override suspend fun collect(collector: FlowCollector<List<User>>) {
        // A null user or null assignedUsers maps to an empty list, so downstream always receives a
        // list.
        flow.map { user ->
            user?.assignedUsers
                ?.filter { !it.deleted }
                ?.filter { assignedUser ->
                    assignedUser.permissions.any { permission ->
                        permission.key == roleDefinition.type
                    }
                }
                ?: emptyList()
        }.collect(collector)
    }
}
