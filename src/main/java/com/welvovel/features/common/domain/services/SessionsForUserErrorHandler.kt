/*
 * Forwards a session query error to the service's database response handler.
 */
package com.welvovel.features.common.domain.services

internal fun BaseService<*>.handleSessionsError(e: Throwable) {
    databaseResponseHandler.handleException(e)
}
