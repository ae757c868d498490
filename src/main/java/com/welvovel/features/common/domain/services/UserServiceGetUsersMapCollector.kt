/*
 * Wraps a collector so that each emitted user list is narrowed to the users tied to one scoped
 * entity before it is passed on.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Group
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.FlowCollector

class UserServiceGetUsersMapCollector(
    private val downstream: FlowCollector<List<User>?>,
    private val scopedEntity: LocalAccessEntity
): FlowCollector<List<User>?> {
    override suspend fun emit(value: List<User>?) {
        // A null list is passed on as null.
        downstream.emit(value?.filter {
            if (scopedEntity is User)
                // A User scope keeps the users whose userAdmins include its id; any other scope is
                // cast to Group and keeps only that group's members.
                it.userAdmins.toList().map { ut -> ut.id }.contains(scopedEntity.id)
            else
                (scopedEntity as Group).members.contains(it)
        })
    }
}
