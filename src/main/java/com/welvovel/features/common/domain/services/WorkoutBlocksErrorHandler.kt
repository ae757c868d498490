/*
 * Serves as a catch handler for flows of WorkoutBlock lists, passing any upstream error to the
 * service's database response handler without emitting.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutBlock
import kotlinx.coroutines.flow.FlowCollector

class WorkoutBlocksErrorHandler(
    private val service: BaseService<*>
): suspend (FlowCollector<List<WorkoutBlock>>, Throwable) -> Unit {

    override suspend operator fun invoke(collector: FlowCollector<List<WorkoutBlock>>, e: Throwable) {
        service.databaseResponseHandler.handleException(e)
    }
}
