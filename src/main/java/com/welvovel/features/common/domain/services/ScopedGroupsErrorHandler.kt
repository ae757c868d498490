/*
 * Passes scoped-group query failures to the service's database response handler.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Group

internal fun BaseService<*>.handleScopedGroupsError(cause: Throwable) {
    databaseResponseHandler.handleException(cause)
}
