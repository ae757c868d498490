/*
 * Comparator that sorts exercise tags by their order field, lowest first.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.ExerciseTag

class ExerciseTagOrderComparator : Comparator<ExerciseTag> {
    override fun compare(o1: ExerciseTag, o2: ExerciseTag): Int {
        // A negative result puts o1 before o2.
        return compareValues(
            o1.order, o2.order
        )
    }
}
