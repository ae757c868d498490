/*
 * Wraps a flow of workout lists and feeds each list through ScopedWorkoutsCollector, so the
 * collector receives it as Ok via the service's success handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Workout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ScopedWorkoutsFlow(
    private val flow: Flow<List<Workout>>,
    private val service: BaseService<*>
) :
    Flow<Ok<List<Workout>>> {
    /**
     * Each call to collect starts a fresh collection of the wrapped flow.
     */
    override suspend fun collect(collector: FlowCollector<Ok<List<Workout>>>) {
        flow.collect(ScopedWorkoutsCollector(collector, service))
    }
}
