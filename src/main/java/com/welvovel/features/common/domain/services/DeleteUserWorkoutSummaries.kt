/*
 * Streams the WorkoutSummary entities linked to a given user. When invoked, it queries those
 * summaries and turns the query into a flow, sending any error to the service's
 * handleDeleteUserError. It then emits everything from a DeleteUserSelectAllFlow built over that
 * flow into the collector.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummary_

import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

internal class DeleteUserWorkoutSummaries(
    private val service: BaseService<*>,
    private val user: User,
) : suspend (FlowCollector<Ok<List<WorkoutSummary>>>, LocalSessionSettings) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Ok<List<WorkoutSummary>>>, settings: LocalSessionSettings) {
        val entities = service.boxStore.boxFor<WorkoutSummary>()
        val query = entities.query {
            // Joins through the user relation and matches on User_.id, so only summaries attached
            // to this user's id are selected.
            link(WorkoutSummary_.user).equal(User_.id, user.id)
        }
        val flow = query.asFlow()
            .catch { service.handleDeleteUserError(it) }

        collector.emitAll(DeleteUserSelectAllFlow(flow, service))
    }
}
