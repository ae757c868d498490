package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Exercise

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector
 *
 * @property collector the downstream collector receiving the first found exercise, if any
 */
class ExerciseByIdCollector(
    private val collector: FlowCollector<Ok<Exercise?>>,
    private val service: BaseService<*>,
) : FlowCollector<List<Exercise>> {
    /**
     * Emit new values that will be emitted from the flow
     *
     * @param value that will be processed or emitted from the flow directly
     */
    override suspend fun emit(value: List<Exercise>) {
        // An empty result emits Ok(null) rather than nothing, so collectors can tell that the
        // exercise is absent.
        collector.emit(service.databaseResponseHandler.handleSuccess(data = value.firstOrNull()))
    }
}
