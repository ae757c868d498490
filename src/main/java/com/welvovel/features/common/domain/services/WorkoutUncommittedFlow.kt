/*
 * Turns a stream of workout lists into Ok results by passing each list through the service's
 * success handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Workout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutUncommittedFlow(
    private val flow: Flow<List<Workout>>,
    private val service: BaseService<*>
) : Flow<Ok<List<Workout>>> {
    override suspend fun collect(collector: FlowCollector<Ok<List<Workout>>>) {
        // Collecting restarts the source each time, and lists are forwarded in order.
        flow.collect {
            collector.emit( service.databaseResponseHandler.handleSuccess(it) )
        }
    }
}
