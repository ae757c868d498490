package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.User

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts an untyped source into a flow of Ok user lists.
 */
class ChangedEntitiesFlow(
    private val source: Flow<*>,
    private val service: AbstractManagementSyncService
) : Flow<Ok<List<User>>> {
    /**
     * Each collection subscribes to the source anew, without shared state.
     */
    override suspend fun collect(collector: FlowCollector<Ok<List<User>>>) {
        source.collect(ChangedEntitiesEmitter(collector, service))
    }
}
