/*
 * Sends changed-entity flow errors to the service's databaseResponseHandler, either through a
 * top-level function or through a class typed as a suspend (collector, error) function. Both
 * ignore the collector.
 */
package com.welvovel.features.common.domain.services

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun handleChangedEntitiesError(
    service: AbstractManagementSyncService<*>,
    exception: Throwable,
) {
    service.databaseResponseHandler.handleException(e = exception)
}

class ChangedEntitiesErrorHandler(
    private val service: BaseService<*>,
) : suspend (FlowCollector<*>, Throwable) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<*>,
        e: Throwable
    ) {
        service.databaseResponseHandler
            .handleException(e)
    }

    /**
     * Unlike invoke, this expression body returns handleException's result to the caller instead
     * of discarding it.
     */
    suspend fun FlowCollector<*>.onError(e: Throwable) =
        service.databaseResponseHandler.handleException(e)
}
