package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Exercise

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of listing exercises and checking for results
 *
 * @property flow the upstream flow of queried exercises
 */
class ExerciseByIdFlow(
    private val flow: Flow<List<Exercise>>,
    private val service: BaseService<*>,
) : Flow<Ok<Exercise?>> {
    /**
     * Collect data from this [Flow] and call [FlowCollector.emit] for each
     *
     * @param collector that will be collected and forwarded to this flow
     */
    override suspend fun collect(collector: FlowCollector<Ok<Exercise?>>) {
        // Every collection wraps the downstream collector in a new ExerciseByIdCollector, so
        // lookups can be collected again.
        flow.collect(collector = ExerciseByIdCollector(collector = collector, service = service))
    }
}
