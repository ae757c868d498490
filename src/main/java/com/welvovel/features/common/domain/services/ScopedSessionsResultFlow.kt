/*
 * Wraps a flow of session lists so that each collected list passes through
 * ScopedSessionsSuccessCollector on its way to the downstream collector. Every collect call
 * collects upstream anew.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ScopedSessionsResultFlow(
    private val upstream: Flow<List<WorkoutSession>>,
    private val service: BaseService<*>
) : Flow<Ok<List<WorkoutSession>>> {
    override suspend fun collect(collector: FlowCollector<Ok<List<WorkoutSession>>>) {
        upstream.collect(ScopedSessionsSuccessCollector(collector, service))
    }
}
