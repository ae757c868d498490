package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.resources.common.defer
import io.objectbox.EntityInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import java.time.Instant
import java.util.Date

suspend fun FlowCollector<Ok<List<WorkoutSummary>>>.getChangedEntities(
    service: AbstractDataSyncService,
    settings: LocalSessionSettings,
    ignoreWithTimestamp: Instant?,
    entityInfo: EntityInfo<WorkoutSummary>
) {

    val box = service.boxStore.boxFor(WorkoutSummary::class.java)
    val query = box.query()

    // Looks the property up by name, so renaming updatedAt on the entity throws a
    // NullPointerException here before any query runs.
    val updatedAt = entityInfo.allProperties.find { it.name == "updatedAt" }!!

    // Only entities updated strictly after the last sync are returned; with a timestamp, rows
    // stamped exactly at that instant are skipped too.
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
    // Query errors go to the response handler instead of ending the collector's flow.
    emitAll(
        query.build()
            .asFlow()
            .catch { e ->
                service.databaseResponseHandler.handleException<List<WorkoutSummary>>(e)
            }
            .map { value -> service.databaseResponseHandler.handleSuccess(value) }
            .defer()
    )
}
