package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Exercise

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of listing changes exercises
 *
 * @property flow the upstream flow of changed exercises
 */
class ChangedEntitiesFlow(
    private val flow: Flow<List<Exercise>>,
    private val service: AbstractManagementSyncService,
) : Flow<Ok<List<Exercise>>> {
    /**
     * Collect data from this [Flow] and call [FlowCollector.emit] for each
     *
     * @param collector that will be collected and forwarded to this flow
     */
    override suspend fun collect(collector: FlowCollector<Ok<List<Exercise>>>) {
        // Every collection wraps the downstream collector in a new ChangedEntitiesCollector, so no
        // state is shared between collectors.
        flow.collect(collector = ChangedEntitiesCollector(collector = collector, service = service))
    }
}
