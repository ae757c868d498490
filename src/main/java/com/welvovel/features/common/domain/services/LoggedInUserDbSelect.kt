/*
 * Streams the user whose id equals the session's userId into the given collector. It takes the
 * same path as the scoped lookup: query, errors handed to LoggedInUserDbSelectCatch, lists reduced
 * to their first user by LoggedInUserDbSelectDefer, then defer() and emitAll.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.resources.common.defer
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

class LoggedInUserDbSelect(
      private val service : BaseService<*>

){

    suspend operator fun invoke(collector: FlowCollector<User?>, value : LocalSessionSettings) {

        val flow =
            service
                .boxStore.boxFor<User>()
                .query {
                    // There is no account link here, so a match on userId alone is enough.
                    equal(
                        User_.id, value.userId,
                    )
                }
                .asFlow()
                .catch {
                    LoggedInUserDbSelectCatch(service)
                        .invoke(
                        collector = this, e = it
                    )
                }.let { LoggedInUserDbSelectDefer(
                    flow = it,
                    service = service
                ) }.defer()

        collector.emitAll(flow)
    }


}
