/*
 * Wraps a group-list flow so that its collectors receive only the groups
 * ScopedGroupsFilterCollector keeps from each emission.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Group
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScopedGroupsFilterFlow(
    private val scopedGroups: Flow<List<Group>>,
    private val scopedUser: User,
) : Flow<List<Group>?> {
    override suspend fun collect(collector: FlowCollector<List<Group>?>) {
        // Each collect call collects the upstream again through a new filtering collector.
        scopedGroups.collect(
            ScopedGroupsFilterCollector(
                collector = collector,
                scopedUser = scopedUser,
            )
        )
    }
}
