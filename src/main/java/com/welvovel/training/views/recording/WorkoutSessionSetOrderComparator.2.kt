package com.welvovel.training.views.recording

import com.welvovel.database.entities.WorkoutSessionSet
import java.util.Comparator

class WorkoutSessionSetOrderComparator<T> : Comparator<WorkoutSessionSet> {
    override fun compare(o1: WorkoutSessionSet, o2: WorkoutSessionSet): Int {
        // Throws if either set has a null order, so every compared set must have one.
        return compareValues(o1.order!!, o2.order!!)
    }
}
