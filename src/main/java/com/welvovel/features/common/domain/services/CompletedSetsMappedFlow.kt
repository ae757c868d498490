/*
 * Adapts a flow of nullable set lists into a flow of non-null lists by collecting upstream through
 * CompletedSetsNullToEmptyCollector.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSessionSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CompletedSetsMappedFlow(
    private val upstream: Flow<List<WorkoutSessionSet>?>
) : Flow<List<WorkoutSessionSet>> {
    override suspend fun collect(collector: FlowCollector<List<WorkoutSessionSet>>) {
        upstream.collect(CompletedSetsNullToEmptyCollector(collector))
    }
}
