/*
 * Streams the user whose serverId matches the constructor value, ignoring case, and whose linked
 * account has the session's local account id. The ObjectBox query becomes a flow, errors go to the
 * database response handler, and each result list is cut down to its first entry.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account_
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.resources.common.defer
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

/**
 * Query: User.serverId (CASE_INSENSITIVE) + User.account.id текущего локального аккаунта.
 */
internal class UserGetUserQuery(
    private val baseService: BaseService<*>,
    private val serverId: String
) {
    suspend fun collect(
        collector: FlowCollector<User?>,
        settings: LocalSessionSettings
    ) {
        val queryBox = baseService.boxStore.boxFor(User::class.java)
        // The catch block emits nothing itself, so after a query error is handed to the handler,
        // no further value comes from this flow.
        collector.emitAll(
            queryBox.query().apply {
                equal(User_.serverId, serverId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                // The account link keeps the same serverId stored under another account from
                // matching; an empty result passes null to handleSuccess.
                link(User_.account).equal(Account_.id, settings.localAccountId)
            }.build().asFlow()
                .catch { baseService.databaseResponseHandler.handleException(it) }
                .map { baseService.databaseResponseHandler.handleSuccess(it.firstOrNull()) }
                .defer()
        )
    }
}
