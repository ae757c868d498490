/*
 * Collector adapter that narrows each emitted group list before forwarding it.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Group
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.FlowCollector

internal class ScopedGroupsFilterCollector<T>(
    private val collector: FlowCollector<List<Group>?>,
    private val scopedUser: User
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // The cast is unchecked. A null list is forwarded as null. Otherwise only groups that are
        // not deleted and are in the scoped user's adminIn are kept.
        val unFilterScopedGroups = value as List<Group>?
        val filterScopedGroups = unFilterScopedGroups?.filter { group ->
            group.deleted.not() && scopedUser.adminIn.contains(group)
        }
        collector.emit(filterScopedGroups)
    }
}
