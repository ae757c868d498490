package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Workout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps each list of changed workouts in Ok by collecting through ChangedEntitiesCollector.
 */
internal class ChangedEntitiesFlow(
    private val flow: Flow<List<Workout>>,
    private val service: AbstractDataSyncService
) : Flow<Ok<List<Workout>>> {
    override suspend fun collect(collector: FlowCollector<Ok<List<Workout>>>) {
        flow.collect(ChangedEntitiesCollector(collector, service))
    }
}
