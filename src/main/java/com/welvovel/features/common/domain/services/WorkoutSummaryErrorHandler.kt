/*
 * Passes any throwable unchanged to the service's database exception handler.
 */
package com.welvovel.features.common.domain.services

internal class WorkoutSummaryErrorHandler(private val service: BaseService<*>) {
    suspend fun handle(e: Throwable) {
        service.databaseResponseHandler.handleException(e)
    }
}
