/*
 * Streams the WorkoutSession entities flagged uncommitted into a caller's collector. It queries on
 * that flag, turns the query into a flow of lists, sends query errors to the service's exception
 * handler and wraps each list as Ok.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSession_
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

internal class WorkoutSessionUncommittedLoader(private val service: BaseService<*>) {
    suspend fun load(
        collector: FlowCollector<Ok<List<WorkoutSession>>>,
        settings: LocalSessionSettings
    ) {
        val query = service.boxStore.boxFor(WorkoutSession::class.java).query()
            .equal(WorkoutSession_.uncommitted, true)
            .build()

        // Catch ends the stream once the handler returns, so no lists follow an error unless that
        // handler rethrows.
        val flow = query.asFlow()
            .catch { service.databaseResponseHandler.handleException(it) }

        // EmitAll keeps load suspended until the wrapped stream completes.
        collector.emitAll( WorkoutSessionUncommittedFlow(flow, service) )
    }
}
