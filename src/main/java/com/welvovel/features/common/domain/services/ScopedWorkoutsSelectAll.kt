/*
 * Streams workouts in the given state that are not marked deleted from a live ObjectBox query into
 * the caller's collector, passing each result list through the service's response handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutState
import com.welvovel.database.entities.Workout_
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

internal class ScopedWorkoutsSelectAll(
    private val service: BaseService<Workout>,
    private val state: WorkoutState
) {
    suspend operator fun invoke(
        collector: FlowCollector<Ok<List<Workout>>>,
        settings: LocalSessionSettings
    ) {
        val box = service.boxStore.boxFor(Workout::class.java)
        collector.emitAll(
            box.query {
                // Both conditions must hold, so a workout appears only when its stored state value
                // matches the constructor's state and its deleted flag is false.
                equal(Workout_.state, state.value.toLong())
                equal(Workout_.deleted, false)
            }
                .asFlow()
                .catch {
                    // This lambda emits nothing, so after an upstream error the handler is called
                    // and no further lists reach the collector.
                    service.databaseResponseHandler.handleException(it)
                }
                .map {
                    service.databaseResponseHandler.handleSuccess(it)
                }
        )
    }
}
