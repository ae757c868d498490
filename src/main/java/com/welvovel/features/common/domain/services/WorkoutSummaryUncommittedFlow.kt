/*
 * Adapts a stream of workout-summary lists into Ok results. Each emitted list goes through the
 * service's success handler before reaching the collector.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSummary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutSummaryUncommittedFlow(
    private val flow: Flow<List<WorkoutSummary>>,
    private val service: BaseService<*>
) : Flow<Ok<List<WorkoutSummary>>> {
    override suspend fun collect(collector: FlowCollector<Ok<List<WorkoutSummary>>>) {
        // Every collect call restarts the source flow and emits one result per list.
        flow.collect { collector.emit( service.databaseResponseHandler.handleSuccess(it) ) }
    }
}
