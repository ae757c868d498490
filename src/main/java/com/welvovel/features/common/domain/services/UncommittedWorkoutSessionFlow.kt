/*
 * Streams the WorkoutSessionRep rows flagged uncommitted from the service's box store into the
 * collector, with each list wrapped in Ok by the database response handler. Only the entity type
 * and query field differ from the item stream beside it.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionRep_
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

class UncommittedWorkoutSessionFlow(
    private val service: BaseService<*>
) {

    suspend fun collect(
        collector: FlowCollector<Ok<List<WorkoutSessionRep>>>,
        settings: LocalSessionSettings
    ) {
        // Suspends for as long as the query flow runs. After catch has handled an error, the flow
        // completes normally, so the caller sees no exception.
        collector.emitAll(
            service.boxStore.boxFor(WorkoutSessionRep::class.java)
                .query()
                .equal(WorkoutSessionRep_.uncommitted, true)
                .build()
                .asFlow()
                // Query errors go to the handler; nothing is emitted for them.
                .catch { service.databaseResponseHandler.handleException(it) }
                .map { service.databaseResponseHandler.handleSuccess(it) }
        )
    }
}
