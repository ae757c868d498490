/*
 * Compares workout items by their order values, so sorting with it puts lower order values first.
 */
package com.welvovel.training.views

import com.welvovel.database.entities.WorkoutItem

import kotlin.comparisons.compareValues

class WorkoutItemOrderComparator : Comparator<WorkoutItem> {
    override fun compare(a: WorkoutItem, b: WorkoutItem) = compareValues(a.order, b.order)
}
