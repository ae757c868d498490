/*
 * Adapts a flow of user lists for the current-user stream: each value is cast to List<User>,
 * reduced to its first element and passed through the service's success handler, and the handler's
 * result is emitted.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Identifiable
import com.welvovel.database.entities.User

import kotlinx.coroutines.flow.FlowCollector

internal class CurrentUserEmitter<T>(
    private val collector: FlowCollector<Ok<Identifiable?>>,
    private val service: BaseService<*>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val validValue = service.databaseResponseHandler
            .handleSuccess(
                value
                    .let { it as List<User> }
                    .let {
                        // An empty list gives null rather than throwing.
                        if (it.isNotEmpty()) it[0] else null
                    }
            )

        collector.emit(validValue)
    }
}
