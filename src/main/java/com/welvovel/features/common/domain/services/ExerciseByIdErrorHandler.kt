/*
 * Passes an exercise-by-id flow error to the service's databaseResponseHandler and discards the
 * handler's result.
 */
package com.welvovel.features.common.domain.services

internal suspend fun handleExerciseByIdError(
    service: BaseService<*>,
    exception: Throwable,
) {
    service.databaseResponseHandler.handleException(e = exception)
}
