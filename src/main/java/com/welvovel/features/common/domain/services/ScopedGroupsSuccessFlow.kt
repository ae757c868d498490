/*
 * Adapts a group-list flow into a flow of Ok results. It collects the upstream through
 * ScopedGroupsSuccessCollector, which gets each result from the service's databaseResponseHandler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Group
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScopedGroupsSuccessFlow(
    private val scopedGroups: Flow<List<Group>>,
    private val service: BaseService<*>,
) : Flow<Ok<List<Group>>> {
    override suspend fun collect(collector: FlowCollector<Ok<List<Group>>>) {
        scopedGroups.collect(
            ScopedGroupsSuccessCollector(
                collector = collector,
                service = service,
            )
        )
    }
}
