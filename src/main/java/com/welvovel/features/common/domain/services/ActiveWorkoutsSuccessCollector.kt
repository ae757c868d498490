/*
 * Adapts a flow of workout lists: each emitted list goes through the service's success handler,
 * and the handled response is forwarded to the wrapped downstream collector.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Workout

import kotlinx.coroutines.flow.FlowCollector

class ActiveWorkoutsSuccessCollector(
    private val collector: FlowCollector<Any?>,
    private val service: BaseService<*>,
) : FlowCollector<List<Workout>> {

    override suspend fun emit(value: List<Workout>) {
        val response = service.databaseResponseHandler.handleSuccess(value)
        collector.emit(response)
    }
}
