package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Workout
import com.welvovel.resources.common.defer
import io.objectbox.EntityInfo
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<Ok<List<Workout>>>.emitChangedEntities(
    service: AbstractDataSyncService,
    ignoreWithTimestamp: Instant?,
    entityInfo: EntityInfo<Workout>,
    settings: LocalSessionSettings
) {
    val boxStore = service.boxStore
    val box = boxStore.boxFor<Workout>()
    val query = when (ignoreWithTimestamp) {
        null -> box.query {
            // Throws if the entity has no property named updatedAt; the query cannot be built
            // without it.
            val lastSyncDate = entityInfo.allProperties.firstOrNull { it.name == "updatedAt" }!!
            // Only entities updated strictly after the last recorded sync are returned; one
            // stamped exactly at lastDataSync is excluded.
            greater(lastSyncDate, settings.lastDataSync)
        }

        else -> box.query {
            val lastSyncDate = entityInfo.allProperties.firstOrNull { it.name == "updatedAt" }!!
            greater(lastSyncDate, settings.lastDataSync)
            // Leave out entities whose updatedAt equals the given timestamp
            notEqual(lastSyncDate, Date.from(ignoreWithTimestamp))
        }
    }
    // The wrapped flow is passed through defer before being emitted.
    emitAll(
        ChangedEntitiesFlow(
            query.asFlow().catch { service.databaseResponseHandler.handleException(it) },
            service
        ).defer()
    )
}
