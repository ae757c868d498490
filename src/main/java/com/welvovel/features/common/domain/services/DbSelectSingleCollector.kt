package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.FlowCollector

/**
 * Custom FlowCollector to map the first ObjectBox result to Result on Success
 */
class DbSelectSingleCollector(
    private val collector: FlowCollector<Ok<Exercise?>>,
    private val service: BaseService<*>,
) :
    FlowCollector<List<Exercise>> {
    /**
     * Only the first row is mapped; an empty list becomes a success holding null, not an error.
     */
    override suspend fun emit(value: List<Exercise>) {
        val result = service.databaseResponseHandler.handleSuccess(value.firstOrNull())
        collector.emit(result)
    }
}
