package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.database.entities.WorkoutSessionSet

/**
 * Forwards a set to delete to the given callback.
 */
internal class DeleteSetHandler(
    private val deleteSet: (WorkoutSessionSet) -> Unit,
) : (WorkoutSessionSet) -> Unit {
    /**
     * Passes the set straight to the delete callback with no confirmation step.
     */
    override fun invoke(it: WorkoutSessionSet) {
        deleteSet(it)
    }
}
