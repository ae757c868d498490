package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.database.entities.WorkoutSessionRep

/**
 * Forwards a rep to delete to the given callback.
 */
internal class DeleteRepHandler(
    private val deleteRep: (WorkoutSessionRep) -> Unit,
) : (WorkoutSessionRep) -> Unit {
    /**
     * Passes the rep straight to the delete callback with no confirmation step.
     */
    override fun invoke(it: WorkoutSessionRep) {
        deleteRep(it)
    }
}
