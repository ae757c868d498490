/*
 * Forwards each value as a session list and replaces null with an empty list, so a null emission
 * arrives as [].
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.FlowCollector

class ScopedSessionsMapCollector<T>(
    private val collector: FlowCollector<List<WorkoutSession>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as List<WorkoutSession>?) ?: emptyList())
    }
}
