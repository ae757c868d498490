/*
 * Turns a flow of group lists into a flow of single results. From each list it takes the first
 * group, or null when the list is empty, and passes that through the service's response handler,
 * so no list is skipped.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Group
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScopedGroupFlow(
    private val changes: Flow<List<Group>>,
    private val service: BaseService<*>
) : Flow<Ok<Group?>> {
    override suspend fun collect(collector: FlowCollector<Ok<Group?>>) {
        changes.collect {
            collector.emit(
                service.databaseResponseHandler.handleSuccess(it.firstOrNull())
            )
        }
    }
}
