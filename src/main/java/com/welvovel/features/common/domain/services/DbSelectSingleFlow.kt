package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Custom Flow to map the first ObjectBox result to Result on Success
 */
class DbSelectSingleFlow(private val flow: Flow<List<Exercise>>, private val service: BaseService<*>) :
    Flow<Ok<Exercise?>> {
    /**
     * Each collect starts a fresh upstream collection through a new single-result collector bound
     * to the caller.
     */
    override suspend fun collect(collector: FlowCollector<Ok<Exercise?>>) {
        flow.collect(DbSelectSingleCollector(collector, service))
    }
}
