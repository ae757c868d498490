/*
 * Streams the non-deleted workout summaries of the signed-in server account from ObjectBox into
 * the collector, passing each result through the service's database response handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account_
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummary_
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

suspend fun FlowCollector<Ok<List<WorkoutSummary>>>.getWorkoutSummaries(
    service: BaseService<*>,
    settings: LocalSessionSettings
) {
    val box = service.boxStore.boxFor(WorkoutSummary::class.java)
    val query = box.query()

    // Links to the account relation so the server id filter applies to each summary's owning
    // account, and the match is case-sensitive.
    query
        .equal(WorkoutSummary_.deleted, false)
        .link(WorkoutSummary_.account)
        .equal(
            Account_.serverId,
            settings.serverAccountId,
            QueryBuilder.StringOrder.CASE_SENSITIVE
        )
    // Query errors go to handleException, each emitted result list is mapped through
    // handleSuccess, and emitAll suspends this call while the query flow runs.
    emitAll(
        query.build()
            .asFlow()
            .catch { e ->
                service.databaseResponseHandler.handleException(e)
            }
            .map { value -> service.databaseResponseHandler.handleSuccess(value) }
    )
}
