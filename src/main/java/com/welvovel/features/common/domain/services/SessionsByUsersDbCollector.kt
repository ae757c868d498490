/*
 * Turns each emitted session list into the service's success result and forwards it to the wrapped
 * collector; SessionsByUsersDbFlow creates one for every collection.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.FlowCollector

class SessionsByUsersDbCollector<T>(
    private val collector: FlowCollector<Ok<List<WorkoutSession>>>,
    private val service: BaseService<*>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only the List type is checked at runtime, because generic element types are erased.
        val sessions = value as List<WorkoutSession>
        val result = service.databaseResponseHandler.handleSuccess(sessions)
        collector.emit(result)
    }
}
