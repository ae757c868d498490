/*
 * Passes any throwable unchanged to the shared service's database response handler and adds no
 * handling of its own.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutBlock

class UncommittedWorkoutBlockErrorHandler(
    private val service: BaseService<*>
) {

    suspend fun handle(throwable: Throwable) {
        service.databaseResponseHandler.handleException(throwable)
    }
}
