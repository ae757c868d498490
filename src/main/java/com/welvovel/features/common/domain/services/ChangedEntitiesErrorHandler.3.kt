package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.FlowCollector

internal class ChangedEntitiesErrorHandler(private val service: AbstractDataSyncService) {
    /**
     * Used from a catch operator, so an upstream database failure is routed to the shared handler
     * instead of ending the flow with the exception.
     */
    suspend fun FlowCollector<List<WorkoutSession>>.onError(e: Throwable) =
        service.databaseResponseHandler.handleException(e)
}
