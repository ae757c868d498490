/*
 * Streams, newest first, the completed, non-deleted workout sessions whose summary belongs to the
 * scoped user, a user assigned to it, or a member of any team it administers. One ObjectBox query
 * links session to summary to user and ORs three id conditions on that user. Results pass through
 * ScopedSessionsResultFlow, and errors go to scopedSessionsErrorHandler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.database.entities.WorkoutSummary_
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryCondition
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

public suspend fun BaseService<*>.collectScopedSessionsSelectAll(
    scopedEntity: LocalAccessEntity,
    collector: FlowCollector<Ok<List<WorkoutSession>>>,
    settings: LocalSessionSettings
) {
    val sessionQuery =
        boxStore.boxFor(WorkoutSession::class.java).query {
            equal(WorkoutSession_.deleted, false)
            // equal returns the session builder, so the links chained here end at the summary's
            // user, and the condition built below applies to that user.
            val userBuilder = equal(WorkoutSession_.state, SessionState.Completed.value.toLong())
                .link(WorkoutSession_.workoutSummary)
                .link(WorkoutSummary_.user)

            var condition: QueryCondition<User> = User_.id.equal(scopedEntity.id)

            condition = condition.or(
                User_.id.oneOf((scopedEntity as User).assignedUsers.map { it.id }.toLongArray())
            )

            /*
             * Encompasses All Team Members
             */
            condition = condition.or(
                User_.id.oneOf(
                    (scopedEntity as User).adminIn.flatMap { it.members }
                        .map { it.id }
                        .toLongArray()
                )
            )

            userBuilder.apply(condition)

            order(WorkoutSession_.created, QueryBuilder.DESCENDING)
        }

    collector.emitAll(
        sessionQuery.asFlow()
            .catch { error -> scopedSessionsErrorHandler(error) }
            .let { flow -> ScopedSessionsResultFlow(flow, this) }
    )
}
