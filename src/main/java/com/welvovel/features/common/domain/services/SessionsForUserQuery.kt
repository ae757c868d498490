/*
 * Builds a live query for the completed, non-deleted workout sessions whose summary belongs to one
 * user, with no date or exercise filter. Like the date-range query, it is exposed as a flow whose
 * errors go to the shared error handler and whose lists are wrapped in Ok.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.database.entities.WorkoutSummary_
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

internal fun BaseService<*>.sessionsForUserQuery(
    settings: LocalSessionSettings,
    user: User,
): Flow<Ok<List<WorkoutSession>>> {
    val sessionBox = boxStore.boxFor<WorkoutSession>()

    val sessionSelectQuery = sessionBox.query {
        equal(WorkoutSession_.deleted, false)
        equal(WorkoutSession_.state, SessionState.Completed.value.toLong())
        link(WorkoutSession_.workoutSummary).run {
            // Only the given user's id is matched here, so sessions of assigned users are not
            // included, unlike the date-range query.
            link(WorkoutSummary_.user).run {
                equal(User_.id, user.id)
            }
        }
    }

    return sessionSelectQuery.asFlow()
        .catch { handleSessionsError(it) }
        .let { successResults(it) }
}
