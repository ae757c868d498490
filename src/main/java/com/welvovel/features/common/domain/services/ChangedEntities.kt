/*
 * Emits the workouts or workout summaries changed since the last data sync, and can leave out
 * those stamped with one given time. Each function builds a query on updatedAt against
 * settings.lastDataSync and turns it into a flow. Failures go to the service's response handler,
 * and the flow is wrapped with defer before everything is emitted.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.resources.common.defer
import io.objectbox.EntityInfo
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

internal suspend fun FlowCollector<List<Workout>>.emitChangedEntities(
    service: AbstractDataSyncService<*>,
    ignoreWithTimestamp: Instant?,
    entityInfo: EntityInfo<Workout>,
    settings: LocalSessionSettings
) {
    val boxStore = service.boxStore
    val box = boxStore.boxFor<Workout>()
    // With lastDataSync at 10:00 and ignoreWithTimestamp at 10:05, a workout updated at 10:05 is
    // dropped and one updated at 10:06 is kept; with a null timestamp, both are kept.
    val query = when (ignoreWithTimestamp) {
        null -> box.query {
            // The !! throws if the entity info has no property named updatedAt, so no query is
            // built without it.
            val lastSyncDate = entityInfo.allProperties.firstOrNull { it.name == "updatedAt" }!!
            greater(lastSyncDate, settings.lastDataSync)
        }

        else -> box.query {
            val lastSyncDate = entityInfo.allProperties.firstOrNull { it.name == "updatedAt" }!!
            greater(lastSyncDate, settings.lastDataSync)
            // Leave out entities whose updatedAt equals the given timestamp
            notEqual(lastSyncDate, Date.from(ignoreWithTimestamp))
        }
    }
    // Workout lists are wrapped through ChangedEntitiesFlow with the service, while summaries
    // below are mapped with handleSuccess directly.
    emitAll(
        ChangedEntitiesFlow(
            query.asFlow().catch { service.databaseResponseHandler.handleException(it) },
            service
        ).defer()
    )
}

suspend fun FlowCollector<List<WorkoutSummary>>.getChangedEntities(
    service: AbstractDataSyncService<*>,
    settings: LocalSessionSettings,
    ignoreWithTimestamp: Instant?,
    entityInfo: EntityInfo<WorkoutSummary>
) {

    val box = service.boxStore.boxFor(WorkoutSummary::class.java)
    // box.query() returns a builder; the conditions below are added to it in place and only take
    // effect at build().
    val query = box.query()

    val updatedAt = entityInfo.allProperties.find { it.name == "updatedAt" }!!

    if (ignoreWithTimestamp != null) {
        // Also leave out entities whose update time equals the given timestamp
        query.greater(
            updatedAt,
            settings.lastDataSync
        ).notEqual(
            updatedAt,
            Date.from(ignoreWithTimestamp)
        )
    } else {
        query.greater(
            updatedAt,
            settings.lastDataSync
        )
    }
    // Each result list goes through handleSuccess before it is emitted, and exceptions are passed
    // to handleException.
    emitAll(
        query.build()
            .asFlow()
            .catch { e ->
                service.databaseResponseHandler.handleException(e)
            }
            .map { value -> service.databaseResponseHandler.handleSuccess(value) }
            .defer()
    )
}
