/*
 * Wraps a stream of workout-session lists so that collectors receive each list as an Ok result
 * produced by the service's success handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutSessionUncommittedFlow(
    private val flow: Flow<List<WorkoutSession>>,
    private val service: BaseService<*>
) : Flow<Ok<List<WorkoutSession>>> {
    override suspend fun collect(collector: FlowCollector<Ok<List<WorkoutSession>>>) {
        // Each call to collect re-collects the source and emits one result per list, in source
        // order.
        flow.collect { collector.emit( service.databaseResponseHandler.handleSuccess(it) ) }
    }
}
