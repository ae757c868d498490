/*
 * Adapts a flow of WorkoutBlock lists into a flow of Ok results: each collect collects the
 * upstream and emits the service's handleSuccess result for every list.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WorkoutBlocksSuccessFlow(
    private val upstream: Flow<List<WorkoutBlock>>, private val service: BaseService<*>
): Flow<Ok<List<WorkoutBlock>>> {

    override suspend fun collect(collector: FlowCollector<Ok<List<WorkoutBlock>>>) {
        // A new anonymous collector is made on each collect call, so separate collectors each
        // start their own upstream collection.
        upstream.collect(object: FlowCollector<List<WorkoutBlock>> {
            override suspend fun emit(value: List<WorkoutBlock>) {
                collector.emit(
                    service.databaseResponseHandler.handleSuccess(value)
                )
            }
        })
    }
}
