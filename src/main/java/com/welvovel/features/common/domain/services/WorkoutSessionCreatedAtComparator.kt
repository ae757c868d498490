/*
 * Orders workout sessions by createdAt, with the earliest first.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.WorkoutSession

/**
 * Sorts in an ascending direction.
 */
class WorkoutSessionCreatedAtComparator : Comparator<WorkoutSession> {

    override fun compare(o1: WorkoutSession, o2: WorkoutSession): Int {
        // Equal timestamps return 0, so a stable sort keeps their input order.
        return compareValues(o1.createdAt, o2.createdAt)
    }
}
