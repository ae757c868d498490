/*
 * Adapts an upstream user-list flow so that every collection runs through
 * UserServiceGetUsersMapCollector, which filters each emitted list by the scoped entity; each
 * collect starts a fresh upstream collection.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserServiceGetUsersMapFlow(private val upstream: Flow<List<User>?>, private val scopedEntity: LocalAccessEntity) : Flow<List<User>?> {
    override suspend fun collect(collector: FlowCollector<List<User>?>) {
        upstream.collect(UserServiceGetUsersMapCollector(collector, scopedEntity))
    }
}
