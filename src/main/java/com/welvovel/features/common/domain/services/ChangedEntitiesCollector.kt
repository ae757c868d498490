package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Exercise

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector
 *
 * @property collector the downstream collector receiving the wrapped results
 */
class ChangedEntitiesCollector(
    private val collector: FlowCollector<Ok<List<Exercise>>>,
    private val service: AbstractManagementSyncService,
) : FlowCollector<List<Exercise>> {
    /**
     * Emit new values that will be emitted from the flow
     *
     * @param value that will be processed or emitted from the flow directly
     */
    override suspend fun emit(value: List<Exercise>) {
        // Each list from upstream, including an empty one, is wrapped by handleSuccess and passed
        // downstream one-for-one.
        collector.emit(service.databaseResponseHandler.handleSuccess(value = value))
    }
}
