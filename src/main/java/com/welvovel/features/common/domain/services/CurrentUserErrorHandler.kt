/*
 * Handles a failed current-user query by passing the throwable to the service's
 * databaseResponseHandler.handleException; the collector argument is left untouched, so nothing is
 * emitted here.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.User

import kotlinx.coroutines.flow.FlowCollector

internal class CurrentUserErrorHandler(
    private val service: BaseService<*>,
) : suspend (FlowCollector<in List<User>>, Throwable) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<in List<User>>,
        e: Throwable
    ) {
        service.databaseResponseHandler
            .handleException(e)
    }
}
