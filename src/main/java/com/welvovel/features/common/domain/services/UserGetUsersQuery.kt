/*
 * Streams every user whose linked account's serverId exactly matches the session's server account
 * id, with case significant, and wraps each full result list through the database response
 * handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account_
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

/**
 * Query: User.account.serverId (CASE_SENSITIVE).
 */
internal class UserGetUsersQuery(private val baseService: BaseService<*>) {
    suspend fun collect(
        collector: FlowCollector<Ok<List<User>>>,
        settings: LocalSessionSettings
    ) {
        val queryBox = baseService.boxStore.boxFor(User::class.java)
        // A query error goes to the handler and the catch emits nothing, so the flow then ends
        // without a further list.
        collector.emitAll(
            queryBox.query().apply {
                // This filters on the account's server id, not the local account id, and passes
                // the whole list on rather than only its first entry.
                link(User_.account)
                    .equal(Account_.serverId, settings.serverAccountId, QueryBuilder.StringOrder.CASE_SENSITIVE)
            }.build().asFlow()
                .catch { baseService.databaseResponseHandler.handleException(it) }
                .map { baseService.databaseResponseHandler.handleSuccess(it) }
        )
    }
}
