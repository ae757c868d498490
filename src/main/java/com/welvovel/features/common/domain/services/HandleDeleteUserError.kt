/*
 * Hands a thrown error to the service's database response handler and discards any result it
 * returns.
 */
package com.welvovel.features.common.domain.services

internal fun BaseService<*>.handleDeleteUserError(e: Throwable) {
  this.databaseResponseHandler.handleException(e)
}
