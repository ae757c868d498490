/*
 * Reduces each user list to one handled result for the downstream collector.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.FlowCollector

class LoggedInUserDbSelectDeferCollector(
    private val collector: FlowCollector<Ok<User?>>,
     private val service : BaseService<*>
): FlowCollector<List<User>> {
    override suspend fun emit(value: List<User>) {
        // getOrNull(0) gives null for an empty list, and the first user for a list of two or more.
        collector.emit(
            service
                .databaseResponseHandler.handleSuccess(value.getOrNull(0))
        )
    }
}
