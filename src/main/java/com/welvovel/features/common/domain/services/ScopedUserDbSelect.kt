/*
 * Streams the user whose id equals the session's scoped entity id into the given collector, but
 * only if that user belongs to the session's local account. It builds an ObjectBox query over the
 * User box and turns it into a flow of result lists. Errors go to UserDbSelectErrorHandler, and
 * UserDbSelectMapFlow reduces each list to one result.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account_
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.resources.common.defer
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

internal class ScopedUserDbSelect(
    private val service: BaseService<*>,
) {
    suspend operator fun invoke(
        collector: FlowCollector<User?>,
        settings: LocalSessionSettings,
    ) {
        val flow =
            service.boxStore
                .boxFor(User::class.java)
                .query {
                    equal(User_.id, settings.scopedEntityId)
                    // The account link is a second filter: a scoped id owned by another account
                    // gives an empty list, which becomes null downstream.
                    link(User_.account).equal(Account_.id, settings.localAccountId)
                }.asFlow()
                .catch { UserDbSelectErrorHandler(service)(this, it) }

        collector.emitAll(
            UserDbSelectMapFlow(flow, service).defer(),
        )
    }
}
