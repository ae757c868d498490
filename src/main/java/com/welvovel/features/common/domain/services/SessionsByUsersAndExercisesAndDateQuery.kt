/*
 * Builds a live query for completed, non-deleted workout sessions created between two dates. A
 * session matches only if its summary belongs to one of the given users, or to a user assigned to
 * them, and to one of the given exercises. The query becomes a flow: errors go to the shared
 * database error handler, and each result list is wrapped in Ok by the success handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Exercise_
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.database.entities.WorkoutSummary_
import com.welvovel.database.entities.Exercise
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import java.util.Date

internal fun BaseService<*>.sessionsByUsersAndExercisesAndDateQuery(
    settings: LocalSessionSettings,
    fromDateJava: Date,
    endDateJava: Date,
    exercises: List<Exercise>,
    users: List<User>,
): Flow<Ok<List<WorkoutSession>>> {
    val sessionBox = boxStore.boxFor<WorkoutSession>()

    val sessionSelectQuery = sessionBox.query {
        equal(WorkoutSession_.deleted, false)
        equal(WorkoutSession_.state, SessionState.Completed.value.toLong())
        between(WorkoutSession_.created, fromDateJava, endDateJava)
        // The user and exercise conditions are both placed on the same linked workout summary, so
        // one summary must satisfy both.
        link(WorkoutSession_.workoutSummary).run {
            // Sessions of the given users or of the users assigned to them
            link(WorkoutSummary_.user).apply(
                User_.id.oneOf(users.map { it.id }.toLongArray())
                    .or(User_.id.oneOf(users.flatMap { it.assignedUsers }.map { it.id }.toLongArray()))
            )
            link(WorkoutSummary_.exercise).apply(
                Exercise_.id.oneOf(exercises.map { it.id }.toLongArray())
            )
        }
    }

    // Because catch sits before the mapping, it only sees query errors. After it hands an error to
    // the handler, the flow completes without emitting further lists.
    return sessionSelectQuery.asFlow()
        .catch { handleSessionsError(it) }
        .let { successResults(it) }
}
