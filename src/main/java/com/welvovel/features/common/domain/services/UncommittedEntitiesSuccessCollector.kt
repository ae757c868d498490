/*
 * Turns each upstream value into a success result by casting it to a workout list, passing it
 * through the service's response handler and emitting the outcome downstream.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Workout
import kotlinx.coroutines.flow.FlowCollector

internal class UncommittedEntitiesSuccessCollector<T>(
    private val collector: FlowCollector<Ok<List<Workout>>>,
    private val service: BaseService<Workout>
) : FlowCollector<T> {
    /**
     * The cast is unchecked, so a value that is not a List fails with ClassCastException.
     */
    override suspend fun emit(value: T) {
        collector.emit(
            @Suppress("unchecked_cast")
            service.databaseResponseHandler.handleSuccess(value as List<Workout>)
        )
    }
}
