/*
 * Turns a per-rep content-type function into the index-based form a lazy list takes, reading each
 * index from items.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.database.entities.WorkoutSessionRep

class ScheduleRepContentType(
    private val contentType: (WorkoutSessionRep) -> Any?,
    private val items: List<WorkoutSessionRep>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
