/*
 * Forwards each emitted set list to the wrapped collector, substituting an empty list for null so
 * that downstream code never receives null.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSessionSet
import kotlinx.coroutines.flow.FlowCollector

internal class CompletedSetsNullToEmptyCollector(
    private val collector: FlowCollector<List<WorkoutSessionSet>>
) : FlowCollector<List<WorkoutSessionSet>?> {
    override suspend fun emit(value: List<WorkoutSessionSet>?) =
        collector.emit(value ?: emptyList())
}
