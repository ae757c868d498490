/*
 * Hands a throwable raised while reading workouts to the service's response handler, and nothing
 * is emitted to the collector.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Workout
import kotlinx.coroutines.flow.FlowCollector

internal class UncommittedEntitiesCatch(
    private val service: BaseService<Workout>,
) {
    suspend operator fun invoke(
        collector: FlowCollector<List<Workout>>,
        e: Throwable
    ) {
        service.databaseResponseHandler.handleException(e)
    }
}
