/*
 * Streams the Workout entities whose uncommitted flag is true. The flagged query becomes a flow of
 * lists, errors go to the service's exception handler, and every list reaches the collector
 * wrapped as Ok.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.Workout_
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

internal class WorkoutUncommittedLoader(private val service: BaseService<*>) {
    suspend fun load(
        collector: FlowCollector<Ok<List<Workout>>>,
        settings: LocalSessionSettings
    ) {
        val query = service.boxStore.boxFor(Workout::class.java).query()
            .equal(Workout_.uncommitted, true)
            .build()

        // After an error is handled, catch completes the stream without further lists.
        val flow = query.asFlow()
            .catch { service.databaseResponseHandler.handleException(it) }

        // Load suspends until the wrapped stream finishes.
        collector.emitAll( WorkoutUncommittedFlow(flow, service) )
    }
}
