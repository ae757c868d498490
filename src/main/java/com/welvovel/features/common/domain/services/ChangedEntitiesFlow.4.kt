package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChangedEntitiesFlow(
    private val upstream: Flow<List<WorkoutSession>>,
    private val service: AbstractDataSyncService
) : Flow<Ok<List<WorkoutSession>>> {
    /**
     * Collection is cold: nothing is queried until a collector subscribes, and every upstream list
     * is passed through the wrapper.
     */
    override suspend fun collect(collector: FlowCollector<Ok<List<WorkoutSession>>>) =
        upstream.collect(ChangedEntitiesCollector(collector, service))
}
