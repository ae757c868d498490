/*
 * Sorts workout sets by order, highest first, by comparing b's order against a's. If either
 * argument is null, the !! throws NullPointerException.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.database.entities.WorkoutSessionSet

import kotlin.comparisons.compareValues

internal class PerformanceSetsByOrderDescending: Comparator<WorkoutSessionSet> {
    override fun compare(a: WorkoutSessionSet?, b: WorkoutSessionSet?): Int {
        return a?.let { b?.let { it1 -> compareValues(it1.order, it.order) } }!!
    }
}
