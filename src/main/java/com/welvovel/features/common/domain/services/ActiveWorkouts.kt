/*
 * Streams the workouts that are in the active state and not deleted, with each result list wrapped
 * as Ok by the service's response handler. A query is built on the service's box store and turned
 * into a flow. That flow is passed to ActiveWorkoutsFlow, which routes each emission through
 * ScopedWorkoutsCollector.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutState
import com.welvovel.database.entities.Workout_
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<Ok<List<Workout>>>.emitActiveWorkouts(
    service: BaseService<*>,
    settings: LocalSessionSettings
) {
    val objectBox = service.boxStore
    val box = objectBox.boxFor<Workout>()
    val query = box.query {
        // The state is stored as a number, so the enum's value is widened to Long to match the
        // property.
        equal(Workout_.state, WorkoutState.Active.value.toLong())
        equal(Workout_.deleted, false)
    }
    emitAll(
        ActiveWorkoutsFlow(
            query.asFlow().catch { service.databaseResponseHandler.handleException(it) },
            service
        )
    )
}
