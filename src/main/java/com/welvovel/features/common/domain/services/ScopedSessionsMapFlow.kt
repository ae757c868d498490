/*
 * Exposes a flow of nullable session lists as non-null lists by collecting through
 * ScopedSessionsMapCollector, so downstream never receives null.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScopedSessionsMapFlow(
    private val flow: Flow<List<WorkoutSession>?>
) : Flow<List<WorkoutSession>> {
    override suspend fun collect(collector: FlowCollector<List<WorkoutSession>>) {
        // Each collect call starts a fresh collection of the wrapped flow.
        flow.collect(ScopedSessionsMapCollector(collector))
    }
}
