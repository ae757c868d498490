/*
 * Hands a scoped group error to the service's database response handler.
 */
package com.welvovel.features.common.domain.services

internal suspend fun onScopedGroupError(service: BaseService<*>, error: Throwable) {
    service.databaseResponseHandler.handleException(error)
}
