/*
 * For each user list, emits the handler's success result for the first user, or for null when the
 * list is empty. Any later users are dropped.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.FlowCollector

class ScopedUserDbSelectDeferCollector(
    private val collector: FlowCollector<Ok<User?>>,
     private val service : BaseService<*>
): FlowCollector<List<User>> {
    override suspend fun emit(value: List<User>) {
        collector.emit(
            service.databaseResponseHandler.handleSuccess(value.getOrNull(0))
        )
    }
}
