/*
 * Streams every WorkoutSessionRep whose uncommitted flag is true into the caller's collector. The
 * query runs on the service's box store, and each result list passes through the service's
 * database response handler before it is emitted.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionRep_
import io.objectbox.kotlin.boxFor
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

class UncommittedSessionRepFlow(private val service: BaseService<*>) {

    suspend fun collectInto(
        collector: FlowCollector<Ok<List<WorkoutSessionRep>>>,
        settings: LocalSessionSettings
    ) {
        val query = service.boxStore.boxFor<WorkoutSessionRep>()
            .query(WorkoutSessionRep_.uncommitted.equal(true))
            .build()

        // emitAll suspends this call until the query flow completes.
        collector.emitAll(
            query.asFlow()
                .catch { e -> service.databaseResponseHandler.handleException(e) }
                .map { list ->
                    service.databaseResponseHandler.handleSuccess(list)
                }
        )
    }

}
