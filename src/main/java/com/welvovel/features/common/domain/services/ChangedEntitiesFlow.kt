package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of listing changed entities
 *
 * @property flow the upstream flow of changed entities
 */
class ChangedEntitiesFlow<T>(
    private val flow: Flow<List<T>>,
    private val service: BaseService<*>,
) : Flow<Ok<List<T>>> {
    /**
     * Collect data from this [Flow] and call [FlowCollector.emit] for each
     *
     * @param collector that will be collected and forwarded to this flow
     */
    override suspend fun collect(collector: FlowCollector<Ok<List<T>>>) {
        // Every collection wraps the downstream collector in a new ChangedEntitiesCollector, so no
        // state is shared between collectors.
        flow.collect(collector = ChangedEntitiesCollector(collector = collector, service = service))
    }
}
