/*
 * Orders items by their WorkoutItem order field, so every compared item must be a WorkoutItem.
 */
package com.welvovel.features.common.widgets

import com.welvovel.database.entities.WorkoutItem

class WorkoutItemOrderComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as WorkoutItem).order, (b as WorkoutItem).order)
}
