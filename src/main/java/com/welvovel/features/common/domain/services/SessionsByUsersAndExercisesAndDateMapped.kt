/*
 * Maps each nullable session list in a flow to a non-null list, giving an empty list for null.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<List<WorkoutSession>?>.sessionsOrEmpty(): Flow<List<WorkoutSession>> {
    return map { it.orEmptySessions() }
}
