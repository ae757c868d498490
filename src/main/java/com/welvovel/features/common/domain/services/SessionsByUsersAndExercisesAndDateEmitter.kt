/*
 * Turns a nullable list of workout sessions into a non-null one, empty when null.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSession

internal fun List<WorkoutSession>?.orEmptySessions(): List<WorkoutSession> {
    return orEmpty()
}
