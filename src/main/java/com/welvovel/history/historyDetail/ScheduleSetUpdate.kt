/*
 * Saves the view model's current workout session through the service; returns without saving when
 * none is loaded.
 */
package com.welvovel.history.historyDetail

internal suspend fun scheduleSetUpdate(model: HistoryDetailViewModel) {
    val workoutSession = model.workoutSession ?: return
    model.workoutSessionService.update(workoutSession)
}
