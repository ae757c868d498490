/*
 * Presents an upstream flow of workout session set lists as a flow of Ok results. Collecting it
 * collects the upstream flow, and CompletedSetsCollector converts each list through the service.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSessionSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CompletedSetsFlow(
    private val upstream: Flow<List<WorkoutSessionSet>>,
    private val service: BaseService<*>
) : Flow<Ok<List<WorkoutSessionSet>>> {
    /**
     * Each collect call starts its own upstream collection with a new adapter.
     */
    override suspend fun collect(collector: FlowCollector<Ok<List<WorkoutSessionSet>>>) =
        upstream.collect(CompletedSetsCollector(collector, service))
}
