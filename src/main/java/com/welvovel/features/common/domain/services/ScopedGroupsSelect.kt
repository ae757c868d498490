/*
 * Streams every non-deleted group whose linked account matches the session's server account id.
 * Each emitted list reaches the caller's collector as an Ok result. Errors in the query flow go to
 * handleScopedGroupsError. Successful lists pass through ScopedGroupsSuccessFlow.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account_
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.Group_
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

internal suspend fun BaseService<*>.scopedGroupsSelect(
    collector: FlowCollector<Ok<List<Group>>>,
    settings: LocalSessionSettings
) {
    val groupBox = boxStore.boxFor(Group::class)
    val scopedGroupSelect = groupBox.query {
        // The account serverId is compared case-sensitively, so ids that differ only in letter
        // case do not match.
        equal(Group_.deleted, false)
            .link(Group_.account)
            .equal(
                Account_.serverId,
                settings.serverAccountId,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
    }

    val scopedGroup = scopedGroupSelect
        .asFlow()
        .catch { cause -> handleScopedGroupsError(cause) }

    val scopedGroupFlow = ScopedGroupsSuccessFlow(
        scopedGroups = scopedGroup,
        service = this,
    )
    collector.emitAll(scopedGroupFlow)
}
