/*
 * Adapts a downstream collector of Ok-wrapped set lists, so that each raw list of workout session
 * sets goes through the service's database response handler before it is re-emitted.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSessionSet
import kotlinx.coroutines.flow.FlowCollector

internal class CompletedSetsCollector(
    private val collector: FlowCollector<Ok<List<WorkoutSessionSet>>>,
    private val service: BaseService<*>
) : FlowCollector<List<WorkoutSessionSet>> {
    /**
     * Emits one handled value for each upstream list, in order.
     */
    override suspend fun emit(value: List<WorkoutSessionSet>) =
        collector.emit(service.databaseResponseHandler.handleSuccess(value))
}
