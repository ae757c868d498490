/*
 * Orders workout reps ascending by their order field; used to sort a set's reps before they are
 * listed.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.database.entities.WorkoutSessionRep

import kotlin.comparisons.compareValues

class RepsByOrderComparator : Comparator<WorkoutSessionRep> {

    override fun compare(reps: WorkoutSessionRep, reps2: WorkoutSessionRep) =
        compareValues(reps.order, reps2.order)

}
