/*
 * Adapts a flow of user lists into a flow of Ok results. Collect forwards each list to a
 * LoggedInUserDbSelectDeferCollector, which reduces it to its first user.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CurrentlyLoggedInUserDbSelectDefer(
    private val flow: Flow<List<User>>,
     private val service : BaseService<*>
): Flow<Ok<User?>> {
    override suspend fun collect(collector: FlowCollector<Ok<User?>>) =
       flow.collect(LoggedInUserDbSelectDeferCollector(
           collector = collector,
           service  = service
       ))
}
