package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.User

import kotlinx.coroutines.flow.FlowCollector

/**
 * Routes changed-entity query failures to the database response handler.
 */
class ChangedEntitiesErrorHandler(
    private val service: AbstractManagementSyncService,
) : suspend (FlowCollector<in List<User>>, Throwable) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<in List<User>>,
        e: Throwable
    ) {
        // The error is only handed off, and nothing is emitted downstream.
        service.databaseResponseHandler
            .handleException(e)
    }
}
