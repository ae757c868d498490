/*
 * Passes a throwable to the service's database response handler.
 */
package com.welvovel.features.common.domain.services

internal fun ScopedWorkoutsErrorHandler(service: BaseService<*>, throwable: Throwable) =
    service.databaseResponseHandler.handleException(throwable)
