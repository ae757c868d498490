/*
 * Wraps each session list emitted by a query flow into an Ok result through the service's success
 * handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun BaseService<*>.successResults(
    flow: Flow<List<WorkoutSession>>,
): Flow<Ok<List<WorkoutSession>>> {
    return flow.map { handleSuccessResult(it) }
}
