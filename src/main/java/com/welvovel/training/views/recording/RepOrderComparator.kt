/*
 * Orders workout session reps ascending by their order value.
 */
package com.welvovel.training.views.recording

import com.welvovel.database.entities.WorkoutSessionRep

internal class RepOrderComparator : Comparator<WorkoutSessionRep> {
    override fun compare(first: WorkoutSessionRep, second: WorkoutSessionRep): Int {
        // Negative, zero or positive as first.order is below, equal to or above second.order.
        return compareValues(first.order, second.order)
    }
}
