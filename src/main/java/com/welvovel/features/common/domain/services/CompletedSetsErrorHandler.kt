/*
 * Sends a throwable from a workout session set flow to the service's database response handler.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSessionSet
import kotlinx.coroutines.flow.FlowCollector

internal class CompletedSetsErrorHandler(private val service: BaseService<*>) {
    /**
     * The collector receiver is not used, and nothing is emitted here.
     */
    suspend fun FlowCollector<List<WorkoutSessionSet>>.onError(e: Throwable) =
        service.databaseResponseHandler.handleException(e)
}
