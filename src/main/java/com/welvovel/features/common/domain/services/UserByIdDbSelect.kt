/*
 * Streams the user with the id given at construction, as long as it belongs to the session's local
 * account. It uses the same query, error handling and list-to-result mapping as the scoped lookup.
 * Only the source of the id differs: a constructor value, not a session setting.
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

internal class UserByIdDbSelect(
    private val service: BaseService<*>,
    private val id: Long,
) {
    suspend operator fun invoke(
        collector: FlowCollector<User?>,
        settings: LocalSessionSettings,
    ) {
        val flow =
            service.boxStore
                .boxFor(User::class.java)
                .query {
                    equal(User_.id, id)
                    // A matching id under a different account yields an empty list and so a null
                    // user.
                    link(User_.account).equal(Account_.id, settings.localAccountId)
                }.asFlow()
                .catch { UserDbSelectErrorHandler(service)(this, it) }

        val deferredFlow =
            UserDbSelectMapFlow(
                flow, service
            ).defer()

        // invoke returns only once the flow passed to emitAll completes.
        collector.emitAll(deferredFlow)
    }
}
