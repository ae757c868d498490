/*
 * Builds an ObjectBox query for exercises whose updatedAt is later than the last management sync,
 * optionally excluding one exact timestamp. It routes the query's live results through
 * ChangedEntitiesFlow and emits them into the receiver collector, sending query errors to
 * handleChangedEntitiesError.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Exercise
import com.welvovel.resources.common.defer

import io.objectbox.EntityInfo

import java.time.Instant
import java.util.Date

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

/**
 * Emits exercises updated after the last management sync, skipping those
 * updated exactly at [ignoreWithTimestamp] when it is given.
 */
internal suspend fun FlowCollector<List<Exercise>>.emitChangedEntities(
    service: AbstractManagementSyncService<*>,
    settings: LocalSessionSettings,
    ignoreWithTimestamp: Instant?,
    entityInfo: EntityInfo<Exercise>,
) {
    val box = (service as BaseService<*>).boxStore.boxFor(Exercise::class.java)

    val query = with(box.query()) {
        // The !! throws if the entity metadata has no property named updatedAt.
        val updatedAtProp = entityInfo.allProperties.find { it.name == "updatedAt" }!!
        if (ignoreWithTimestamp != null) {
            greater(updatedAtProp, settings.lastManagementSync)
            // Both conditions apply together, so an exercise updated exactly at
            // ignoreWithTimestamp is excluded even when it is later than the last sync.
            notEqual(updatedAtProp, Date.from(ignoreWithTimestamp))
            build()
        } else {
            greater(updatedAtProp, settings.lastManagementSync)
            build()
        }
    }
    // The catch sits upstream of ChangedEntitiesFlow, so only query-flow errors reach the handler,
    // and the flow then completes rather than rethrowing.
    val source = ChangedEntitiesFlow(
        query.asFlow()
            .catch { handleChangedEntitiesError(service = service, exception = it) },
        service = service,
    ).defer()
    emitAll(flow = source)
}
