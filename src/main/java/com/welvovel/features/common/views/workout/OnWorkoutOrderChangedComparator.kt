/*
 * Orders workout items ascending by their order field; items with equal order compare as zero.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.database.entities.WorkoutItem

class OnWorkoutOrderChangedComparator<T> : Comparator<WorkoutItem> {
    override fun compare(a: WorkoutItem, b: WorkoutItem): Int = compareValues(a.order, b.order)
}
