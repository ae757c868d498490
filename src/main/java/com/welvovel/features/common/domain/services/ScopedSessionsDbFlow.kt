/*
 * Wraps a flow of session lists so that each collection runs it through a new
 * ScopedSessionsDbCollector, turning every list into an Ok result.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScopedSessionsDbFlow(
    private val flow: Flow<List<WorkoutSession>>,
    private val service: BaseService<*>
) : Flow<Ok<List<WorkoutSession>>> {
    override suspend fun collect(collector: FlowCollector<Ok<List<WorkoutSession>>>) {
        // Each collect call collects the wrapped flow again with its own collector.
        flow.collect(ScopedSessionsDbCollector(collector, service))
    }
}
