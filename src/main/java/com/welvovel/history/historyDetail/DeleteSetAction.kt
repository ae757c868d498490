/*
 * Forwards deletion of one workout session set to the history detail view model.
 */
package com.welvovel.history.historyDetail

import com.welvovel.database.entities.WorkoutSessionSet

internal suspend fun deleteSetAction(
    model: HistoryDetailViewModel,
    set: WorkoutSessionSet
) {
    model.deleteSet(set)
}
