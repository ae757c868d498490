/*
 * Wraps a flow of user lists as a flow of Ok results. Each collect starts a new collection of the
 * source flow through LoggedInUserDbSelectDeferCollector.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoggedInUserDbSelectDefer(
    private val flow: Flow<List<User>>,
    private val service: BaseService<*>
): Flow<Ok<User?>>{
    override suspend fun collect(collector: FlowCollector<Ok<User?>>) =

        flow.collect(LoggedInUserDbSelectDeferCollector(
            collector = collector,
            service  = service
        ))
}
