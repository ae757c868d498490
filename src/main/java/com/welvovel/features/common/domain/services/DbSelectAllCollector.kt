/*
 * Wraps each exercise list from the database flow in the success result built by
 * databaseResponseHandler and forwards it downstream, one emission for each list received.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.FlowCollector

/**
 * Custom FlowCollector to map ObjectBox results to Result on Success
 */
class DbSelectAllCollector(
    private val collector: FlowCollector<Ok<List<Exercise>>>,
    private val service: BaseService<*>,
) :
    FlowCollector<List<Exercise>> {
    override suspend fun emit(value: List<Exercise>) {
        val result = service.databaseResponseHandler.handleSuccess(value)
        collector.emit(result)
    }
}
