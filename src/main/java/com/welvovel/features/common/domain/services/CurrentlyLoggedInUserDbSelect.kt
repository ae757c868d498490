/*
 * Streams the user named by the session's scoped entity id into the given collector, but only if
 * that user's account has the session's server id. Each list the query yields goes through a catch
 * step that hands errors to the service's database response handler.
 * CurrentlyLoggedInUserDbSelectDefer then reduces each list to one handled result, before defer()
 * and emitAll.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account_
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.resources.common.defer
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

class CurrentlyLoggedInUserDbSelect(
     private val service : BaseService<*>
) {

    suspend operator fun invoke(collector: FlowCollector<User?>, value : LocalSessionSettings) {

        // The scoped user, only if it belongs to the session's server account
        val flow =
            service
                .boxStore.boxFor<User>()
                .query {
                    // Both conditions must hold. The id must equal scopedEntityId, and the linked
                    // account's serverId must equal serverAccountId case-sensitively, so "Abc"
                    // against "abc" gives an empty list.
                    equal(
                        User_.id, value.scopedEntityId,
                    )
                    .link(User_.account).equal(Account_.serverId, value.serverAccountId, QueryBuilder.StringOrder.CASE_SENSITIVE)

                }
                .asFlow()
                .catch {
                    // After the handler returns, catch ends the flow without emitting anything
                    // further, unless the handler itself throws.
                    LoggedInUserDbSelectCatch(service)
                        .invoke(
                            collector = this, e = it
                        )
                }.let { CurrentlyLoggedInUserDbSelectDefer (
                    flow = it,
                    service  = service
                ) }.defer()

        collector.emitAll(flow)
    }


}
