/*
 * Streams the WorkoutItem records whose uncommitted flag is true from the service's box store to
 * the given collector. The database response handler wraps each list in Ok. Building the query,
 * turning it into a flow, catching errors and mapping results all happen inside one chain, so
 * nothing is shared between calls.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutItem_
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

class UncommittedWorkoutItemFlow(
    private val service: BaseService<*>
) {

    suspend fun collect(
        collector: FlowCollector<Ok<List<WorkoutItem>>>,
        settings: LocalSessionSettings
    ) {
        // emitAll suspends until the query flow finishes, so collect returns only then. A failure
        // also ends the flow once the handler has run.
        collector.emitAll(
            service.boxStore.boxFor(WorkoutItem::class.java)
                .query()
                .equal(WorkoutItem_.uncommitted, true)
                .build()
                .asFlow()
                // Query errors go to the handler; nothing is emitted for them.
                .catch { service.databaseResponseHandler.handleException(it) }
                .map { service.databaseResponseHandler.handleSuccess(it) }
        )
    }
}
