/*
 * Orders workout sessions by their createdAt values in ascending order, leaving the comparison
 * itself to compareValues.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSession
import kotlin.comparisons.compareValues

class SessionCreatedAtComparator: Comparator<WorkoutSession> {

    override fun compare(o1: WorkoutSession, o2: WorkoutSession): Int {
        return compareValues(o1.createdAt, o2.createdAt)
    }
}
