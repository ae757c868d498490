/*
 * Orders workout sessions by ascending id; compareValues puts null ids, when present, before all
 * others.
 */
package com.welvovel.training.views.recording

import com.welvovel.database.entities.WorkoutSession

internal class WorkoutSessionIdComparator : Comparator<WorkoutSession> {
    override fun compare(first: WorkoutSession, second: WorkoutSession): Int {
        return compareValues(first.id, second.id)
    }
}
