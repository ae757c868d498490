package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.User

import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps each user list in Ok through the database response handler.
 */
class ChangedEntitiesEmitter<T>(
    private val collector: FlowCollector<Ok<List<User>>>,
    private val service: AbstractManagementSyncService
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The unchecked cast fails at emit time if the source emits anything other than a list of
        // users.
        val validValue = service.databaseResponseHandler
            .handleSuccess(value as List<User>)

        collector.emit(validValue)
    }
}
