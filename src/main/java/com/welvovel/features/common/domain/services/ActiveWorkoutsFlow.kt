/*
 * Wraps a flow of workout lists so that each list reaches the collector only after passing through
 * the service's success handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Workout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveWorkoutsFlow(
    private val flow: Flow<List<Workout>>,
    private val service: BaseService<*>
) : Flow<Ok<List<Workout>>> {
    /**
     * Nothing upstream runs until collect is called, and each call collects the wrapped flow
     * again.
     */
    override suspend fun collect(collector: FlowCollector<Ok<List<Workout>>>) {
        flow.collect(ScopedWorkoutsCollector(collector, service))
    }
}
