/*
 * Passes an error caught in the scoped-sessions flow to the service's
 * databaseResponseHandler.handleException.
 */
package com.welvovel.features.common.domain.services

internal suspend fun BaseService<*>.scopedSessionsErrorHandler(
    error: Throwable
) {
    databaseResponseHandler.handleException(error)
}
