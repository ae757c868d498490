/*
 * Streams the completed, non-deleted workout sessions of a group's members, newest first, into a
 * caller's collector as Ok results. invoke builds an ObjectBox query and turns it into a flow. It
 * sends query errors to SessionsByUsersCatchHandler and wraps the flow in ScopedSessionsDbFlow,
 * which passes each list through the service's success handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.User_
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.database.entities.WorkoutSummary_
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

class ScopedSessionsBuilder(
    private val service: BaseService<*>,
    private val scopedEntity: LocalAccessEntity?
) {
    /**
     * Suspends while the collector receives each list; scopedEntity must be a Group, since the
     * cast fails on null or any other type.
     */
    suspend operator fun invoke(
        collector: FlowCollector<Ok<List<WorkoutSession>>>,
        settings: LocalSessionSettings
    ) {
        val query = service.boxStore.boxFor(WorkoutSession::class.java)
            .query {
                equal(WorkoutSession_.deleted, false)
                // State is stored as a Long, so the enum value is widened to match.
                equal(WorkoutSession_.state, SessionState.Completed.value.toLong())
                link(WorkoutSession_.workoutSummary)
                    .link(WorkoutSummary_.user)
                    // Only sessions whose summary belongs to a member of the scoped group
                    .apply(User_.id.oneOf((scopedEntity as Group).members.map { it.id }.toLongArray()))
                order(WorkoutSession_.created, QueryBuilder.DESCENDING)
            }

        // If the query flow throws, the handler emits nothing, so the flow ends without another
        // list.
        query.asFlow()
            .catch { SessionsByUsersCatchHandler(service).invoke(this, it) }
            .let { ScopedSessionsDbFlow(it, service) }
            .let { collector.emitAll(it) }
    }
}
