package com.welvovel.features.common.domain.services

internal suspend fun handleChangedEntitiesError(
    service: AbstractManagementSyncService,
    exception: Throwable,
) {
    // Errors are passed to the shared handler instead of being rethrown into the flow.
    service.databaseResponseHandler.handleException(exception = exception)
}
