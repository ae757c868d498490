/*
 * Hands a throwable raised while collecting user lists to the shared database response handler.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.FlowCollector

internal class UserGetUsersErrorHandler(private val baseService: BaseService<*>) {
    suspend fun handle(collector: FlowCollector<List<User>>, it: Throwable) {
        baseService.databaseResponseHandler.handleException(it)
    }
}
