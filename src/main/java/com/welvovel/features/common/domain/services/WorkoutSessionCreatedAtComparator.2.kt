package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSession

/**
 * Orders sessions by createdAt, oldest first.
 */
class WorkoutSessionCreatedAtComparator : Comparator<WorkoutSession> {
    override fun compare(a: WorkoutSession, b: WorkoutSession): Int {
        return compareValues(a.createdAt, b.createdAt)
    }
}
