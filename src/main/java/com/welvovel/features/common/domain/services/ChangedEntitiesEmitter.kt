/*
 * Streams WorkoutSession entities whose updatedAt is later than the last data sync time held in
 * the given settings. emitChanges builds an ObjectBox query and turns it into a flow whose errors
 * go to ChangedEntitiesErrorHandler. It wraps that flow in ChangedEntitiesFlow with the same
 * service and forwards every emission of the deferred result to the collector.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.resources.common.defer
import io.objectbox.EntityInfo
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

internal class ChangedEntitiesEmitter(
    private val service: AbstractDataSyncService<*>,
    private val ignoreWithTimestamp: Instant?,
    private val entityInfo: EntityInfo<WorkoutSession>
) {
    suspend fun emitChanges(
        collector: FlowCollector<List<WorkoutSession>>,
        settings: LocalSessionSettings
    ) {
        val box = (service as BaseService<*>).boxStore.boxFor(WorkoutSession::class.java)
        // Entities updated since the last sync, optionally skipping those stamped with the given time
        val query = box.query().apply {
            // first throws if entityInfo has no property named updatedAt, so the query can only be
            // built for entities that have one.
            val property = entityInfo.allProperties.first { it.name == "updatedAt" }
            greater(property, settings.lastDataSync)
            ignoreWithTimestamp?.let { notEqual(property, Date.from(it)) }
        }.build()

        val upstream = ChangedEntitiesFlow(
            query.asFlow().catch { with(ChangedEntitiesErrorHandler(service)) { onError(it) } },
            service
        )

        collector.emitAll(upstream.defer())
    }
}
