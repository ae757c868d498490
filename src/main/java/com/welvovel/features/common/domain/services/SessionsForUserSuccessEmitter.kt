/*
 * Passes a successful session list to the database response handler and returns the Ok result it
 * produces.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSession

internal fun BaseService<*>.handleSuccessResult(list: List<WorkoutSession>): Ok<List<WorkoutSession>> {
    return databaseResponseHandler.handleSuccess(list)
}
