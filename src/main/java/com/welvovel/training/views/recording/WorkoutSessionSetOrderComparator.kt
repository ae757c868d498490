/*
 * Orders workout session sets by ascending order value; a set with a null order makes the
 * comparison throw NullPointerException.
 */
package com.welvovel.training.views.recording

import com.welvovel.database.entities.WorkoutSessionSet

internal class WorkoutSessionSetOrderComparator : Comparator<WorkoutSessionSet> {
    override fun compare(first: WorkoutSessionSet, second: WorkoutSessionSet): Int {
        return compareValues(first.order!!, second.order!!)
    }
}
