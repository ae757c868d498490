/*
 * Turns a per-rep key function into an index-based key lookup over items, in the form lazy list
 * keys take.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.database.entities.WorkoutSessionRep

class ScheduleRepKey(
    private val key: ((WorkoutSessionRep) -> Any),
    private val items: List<WorkoutSessionRep>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
