/*
 * Compares workout items by their order field, so sorting yields ascending order.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.database.entities.WorkoutItem

class ApplyWorkoutItemOrder : Comparator<WorkoutItem> {
    override fun compare(o1: WorkoutItem, o2: WorkoutItem): Int {
        return compareValues(o1.order, o2.order)
    }
}
