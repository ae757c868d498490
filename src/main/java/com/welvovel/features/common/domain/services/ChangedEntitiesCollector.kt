package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector
 *
 * @property collector the downstream collector receiving the wrapped results
 */
class ChangedEntitiesCollector<T>(
    private val collector: FlowCollector<Ok<List<T>>>,
    private val service: BaseService<*>,
) : FlowCollector<List<T>> {
    /**
     * Emit new values that will be emitted from the flow
     *
     * @param value that will be processed or emitted from the flow directly
     */
    override suspend fun emit(value: List<T>) {
        // Each list from upstream, including an empty one, is wrapped by handleSuccess and passed
        // downstream one-for-one.
        collector.emit(service.databaseResponseHandler.handleSuccess(value))
    }
}
