package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Workout
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each list after handleSuccess turns it into an Ok result for the downstream collector.
 */
internal class ChangedEntitiesCollector(
    private val collector: FlowCollector<Ok<List<Workout>>>,
    private val service: AbstractDataSyncService
) : FlowCollector<List<Workout>> {
    override suspend fun emit(value: List<Workout>) =
        collector.emit(value.let(service.databaseResponseHandler::handleSuccess))
}
