/*
 * Turns each session list from upstream into the Ok result built by the service's
 * databaseResponseHandler.handleSuccess and emits it downstream, one emission per upstream list.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.FlowCollector

internal class ScopedSessionsSuccessCollector(
    private val collector: FlowCollector<Ok<List<WorkoutSession>>>,
    private val service: BaseService<*>
) : FlowCollector<List<WorkoutSession>> {
    override suspend fun emit(value: List<WorkoutSession>) =
        collector.emit(service.databaseResponseHandler.handleSuccess(value))
}
