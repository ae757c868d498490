/*
 * Streams the session's scoped group from the local ObjectBox store into the caller's collector.
 * The query's flow has its errors sent to onScopedGroupError. It is then wrapped in
 * ScopedGroupFlow and deferred before being emitted.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account_
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.Group_
import com.welvovel.resources.common.defer
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

internal suspend fun BaseService<*>.scopedGroupDbSelect(
    collector: FlowCollector<Group?>,
    settings: LocalSessionSettings
) {
    val groupBox = boxStore.boxFor(Group::class)
    val scopedGroupSelect = groupBox.query {
        // Both conditions must hold, so a group with the scoped id whose linked account has a
        // different local id yields no match.
        equal(Group_.id, settings.scopedEntityId)
            .link(Group_.account)
            .equal(Account_.id, settings.localAccountId)
    }

    val scopedGroup = scopedGroupSelect
        .asFlow()
        .catch { cause -> onScopedGroupError(this@scopedGroupDbSelect, cause) }

    val scopedGroupFlowDefer = ScopedGroupFlow(scopedGroup, this).defer()
    // emitAll keeps collecting, so this call returns only once that flow completes or fails.
    collector.emitAll(scopedGroupFlowDefer)
}
