/*
 * Reports a flow error to the service's response handler; used inside catch, it emits nothing, so
 * the caught flow completes once it returns.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.FlowCollector

class SessionsByUsersCatchHandler(
    private val service: BaseService<*>
) {
    suspend operator fun invoke(
        collector: FlowCollector<List<WorkoutSession>>,
        e: Throwable
    ) {
        service.databaseResponseHandler.handleException(e)
    }

}
