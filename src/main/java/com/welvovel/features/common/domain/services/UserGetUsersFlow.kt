/*
 * Wraps each user list from the source flow in an Ok result through the database response handler,
 * emitting them in the order they arrive.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserGetUsersFlow(
    private val flow: Flow<List<User>>,
    private val baseService: BaseService<*>
) : Flow<Ok<List<User>>> {
    override suspend fun collect(collector: FlowCollector<Ok<List<User>>>) {
        flow.collect {
            collector.emit(baseService.databaseResponseHandler.handleSuccess(it))
        }
    }
}
