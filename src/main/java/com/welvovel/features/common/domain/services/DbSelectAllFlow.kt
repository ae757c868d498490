/*
 * Presents a database exercise-list flow as a flow of Ok results. Each collect wraps the caller's
 * collector in DbSelectAllCollector, so mapping runs separately for every collection.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Custom Flow to map ObjectBox results to Result on Success
 */
class DbSelectAllFlow(private val flow: Flow<List<Exercise>>, private val service: BaseService<*>) :
    Flow<Ok<List<Exercise>>> {
    override suspend fun collect(collector: FlowCollector<Ok<List<Exercise>>>) {
        flow.collect(DbSelectAllCollector(collector, service))
    }
}
