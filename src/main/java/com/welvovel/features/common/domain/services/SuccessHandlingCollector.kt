/*
 * Adapts a collector of Ok results so it accepts raw exercise lists, passing each list through the
 * service's handleSuccess before forwarding it.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.FlowCollector

class SuccessHandlingCollector(private val collector: FlowCollector<Ok<List<Exercise>>>, private val service: BaseService<*>): FlowCollector<List<Exercise>> {

    override suspend fun emit(value: List<Exercise>) {
        collector.emit(service.databaseResponseHandler.handleSuccess(value))
    }
}
