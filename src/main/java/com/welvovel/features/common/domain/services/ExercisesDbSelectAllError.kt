/*
 * Forwards an exercise query error to the service's database response handler.
 */
package com.welvovel.features.common.domain.services

internal fun BaseService<*>.handleExercisesDbSelectError(e: Throwable) {
    databaseResponseHandler.handleException(e)
}
