/*
 * Turns a flow of exercise lists into a flow of Ok results. Nothing runs until it is collected.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SuccessHandlingFlow(private val flow: Flow<List<Exercise>>, private val service: BaseService<*>): Flow<Ok<List<Exercise>>> {

    override suspend fun collect(collector: FlowCollector<Ok<List<Exercise>>>) {
        // Each collect call collects the source again with a fresh adapter.
        flow.collect(SuccessHandlingCollector(collector, service))
    }

}
