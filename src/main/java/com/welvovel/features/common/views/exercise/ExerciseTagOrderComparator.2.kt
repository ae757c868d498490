package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.ExerciseTag

class ExerciseTagOrderComparator<T> : Comparator<T>
{
    /**
     * Orders by ExerciseTag.order ascending; any element that is not an ExerciseTag throws
     * ClassCastException.
     */
    override fun compare(p0: T, p1: T): Int
    {
        return compareValues((p0 as ExerciseTag).order, (p1 as ExerciseTag).order)
    }
}
