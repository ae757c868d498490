/*
 * Binds one schedule set to a set-deleting callback, giving a parameterless action.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.ScheduleSessionSet

internal class DeleteScheduleSetAction(
    private val deleteSet: (WorkoutSessionSet) -> Unit,
    private val scheduleSet: ScheduleSessionSet
): () -> Unit {
    /**
     * Reads the set from scheduleSet when invoked, not when the action is constructed.
     */
    override fun invoke() = deleteSet(scheduleSet.set)
}
