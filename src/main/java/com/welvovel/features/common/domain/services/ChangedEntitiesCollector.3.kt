package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.FlowCollector

internal class ChangedEntitiesCollector(
    private val collector: FlowCollector<Ok<List<WorkoutSession>>>,
    private val service: AbstractDataSyncService
) : FlowCollector<List<WorkoutSession>> {
    /**
     * Each database result list is wrapped by the service handler before it reaches the downstream
     * collector.
     */
    override suspend fun emit(value: List<WorkoutSession>) =
        collector.emit(service.databaseResponseHandler.handleSuccess(value))
}
