/*
 * Reports an error caught from a database select flow to databaseResponseHandler and emits
 * nothing, so the caught flow simply completes.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.FlowCollector

/**
 * Catch flow exception
 */
class DbSelectExceptionHandler(private val service: BaseService<*>) {
    suspend operator fun invoke(collector: FlowCollector<List<Exercise>>, ex: Throwable) {
        service.databaseResponseHandler.handleException(ex)
    }
}
