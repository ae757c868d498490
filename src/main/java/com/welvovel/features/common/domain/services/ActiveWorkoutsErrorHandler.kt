/*
 * Passes any throwable to the service's database response handler.
 */
package com.welvovel.features.common.domain.services

suspend fun BaseService<*>.handleActiveWorkoutsError(e: Throwable) {
    databaseResponseHandler.handleException(e)
}
