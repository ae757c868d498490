/*
 * Wraps a rep-deleting callback as a function object that passes each received rep straight
 * through.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.database.entities.WorkoutSessionRep

internal class DeleteRepAction(
    private val deleteRep: (WorkoutSessionRep) -> Unit
): (WorkoutSessionRep) -> Unit {
    override fun invoke(rep: WorkoutSessionRep) = deleteRep(rep)
}
