/*
 * Streams the local groups changed since the last management sync into the given collector. It can
 * also leave out groups stamped with one exact update time. Each query result goes through the
 * service's database response handler before emission, and the stream is deferred.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Group
import com.welvovel.resources.common.defer
import io.objectbox.EntityInfo
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

internal suspend fun emitChangedGroups(
    flow: FlowCollector<List<Group>>,
    localSessionSettings: LocalSessionSettings,
    ignoreWithTimestamp: Instant?,
    service: AbstractManagementSyncService<*>,
    info: EntityInfo<Group>
) {
    val changedItemsQueryBuilder =
        service.boxStore.boxFor(Group::class.java).query()
    val changedItemsQuery = changedItemsQueryBuilder.apply {
        // Looks up the updatedAt property by name, and throws if the entity has none.
        val property = info.allProperties.firstOrNull { it.name == "updatedAt" }!!
        // The bound is exclusive, so a group updated exactly at the last sync time is not
        // included.
        greater(property, localSessionSettings.lastManagementSync)
        // Skip entities whose update time equals the given timestamp
        if (ignoreWithTimestamp != null)
            notEqual(property, Date.from(ignoreWithTimestamp))
    }.build()
    val delayedFlow = changedItemsQuery
        .asFlow()
        .catch {
            // Query errors end the stream and go to the handler instead of the collector.
            service.databaseResponseHandler.handleException(it)
        }
        .map {
            service.databaseResponseHandler.handleSuccess(it)
        }.defer()
    flow.emitAll(delayedFlow)
}
