package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each list from a user query flow into one result: the first user, or null if the list is
 * empty. The service's database response handler wraps that user before it is emitted.
 */
internal class UserDbSelectMapFlow(
    private val flow: Flow<List<User>>,
    private val service: BaseService<*>,
) : Flow<Ok<User?>> {
    override suspend fun collect(collector: FlowCollector<Ok<User?>>) {
        flow.collect(
            object : FlowCollector<List<User>> {
                override suspend fun emit(value: List<User>) {
                    // For example, [u1, u2] gives u1 and [] gives null. Only index 0 is kept, in
                    // the list's own order.
                    val identifiable =
                        if (value.isEmpty()) {
                            null
                        } else {
                            value[0]
                        }

                    // handleSuccess produces the Ok<User?> that the downstream collector expects.
                    val result = service.databaseResponseHandler.handleSuccess(identifiable)
                    collector.emit(result)
                }
            },
        )
    }
}
