/*
 * Streams the users of the locally selected account from the ObjectBox store into a collector, and
 * hands any query failure to the user error handler.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account_
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

suspend fun BaseService<*>.dbSelectAll(value: FlowCollector<List<User>?>, localSessionSettings: LocalSessionSettings) {
    // Non-deleted users that belong to the locally selected account
    val query = boxStore.boxFor(User::class.java).query {
        // The account id is read once, when the query is built, so switching accounts later needs
        // a new call.
        equal(User_.deleted, false).link(User_.account).equal(Account_.id, localSessionSettings.localAccountId)
    }
    // Both the collector and the error go to the handler, so what the flow emits after a failure
    // is up to that handler.
    value.emitAll(query.asFlow().catch { UserGetUsersErrorHandler(this@dbSelectAll).handle(this, it) }.map { it })
}
