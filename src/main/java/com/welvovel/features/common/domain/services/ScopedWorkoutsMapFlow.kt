/*
 * Presents an untyped upstream flow as a flow of workout lists. Each collect subscribes upstream
 * through a new ScopedWorkoutsMapCollector bound to the caller's collector, so every upstream list
 * is filtered for the entity, state and date before it arrives.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.time.Instant

internal class ScopedWorkoutsMapFlow(
    private val flow: Flow<Any?>,
    private val entity: LocalAccessEntity,
    private val state: WorkoutState,
    private val service: WorkoutService,
    private val date: Instant?,
) : Flow<List<Workout>?> {
    override suspend fun collect(collector: FlowCollector<List<Workout>?>) {
        flow.collect(
            ScopedWorkoutsMapCollector(
                entity = entity,
                collector = collector,
                state = state,
                service = service,
                date = date
            )
        )
    }
}
