/*
 * Adapts a flow of workout block lists into a flow of Ok results by passing each list through the
 * service's database response handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UncommittedWorkoutBlockFlow(
    private val flow: Flow<List<WorkoutBlock>>,
    private val service: BaseService<*>
) : Flow<Ok<List<WorkoutBlock>>> {

    override suspend fun collect(collector: FlowCollector<Ok<List<WorkoutBlock>>>) {
        // Each call to collect starts a fresh collection of the wrapped flow, and lists are
        // forwarded one at a time in upstream order.
        flow.collect {
            collector.emit(
                service.databaseResponseHandler.handleSuccess(it)
            )
        }
    }
}
