package com.welvovel.training.views.recording

import com.welvovel.database.entities.WorkoutSessionRep

/**
 * This class is comparator used in method [RecordRepsViewModel.checkSetEndCondition] to order rep
 * by their order.
 */
class CheckSetEndConditionComparator : Comparator<WorkoutSessionRep> {
    /**
     * Ascending by order; compareValues puts a null order before any non-null order.
     */
    override fun compare(a: WorkoutSessionRep, b: WorkoutSessionRep): Int {
        return compareValues(a.order, b.order)
    }
}
