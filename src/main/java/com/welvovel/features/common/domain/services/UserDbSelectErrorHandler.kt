/*
 * Passes an exception from a user query flow to the service's database response handler and emits
 * nothing in its place.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.FlowCollector

internal class UserDbSelectErrorHandler(
    private val service: BaseService<*>,
) {
    suspend operator fun invoke(
        collector: FlowCollector<List<User>>,
        e: Throwable,
    ) {
        service.databaseResponseHandler.handleException(e)
    }
}
