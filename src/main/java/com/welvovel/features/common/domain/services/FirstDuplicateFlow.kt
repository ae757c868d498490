/*
 * Wraps a flow of exercise lists so that each list yields the first duplicate of the given
 * exercise, or null, through FirstDuplicateCollector.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstDuplicateFlow(private val flow: Flow<List<Exercise>?>, private val exercise: Exercise): Flow<Exercise?> {

    override suspend fun collect(collector: FlowCollector<Exercise?>) {
        flow.collect(FirstDuplicateCollector(collector, exercise))
    }
}
