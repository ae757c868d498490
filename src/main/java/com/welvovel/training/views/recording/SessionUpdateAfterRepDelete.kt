/*
 * Success callback after a rep delete: it ignores the Boolean result and refreshes the session
 * through sessionUpdate with false.
 */
package com.welvovel.training.views.recording

import com.welvovel.database.entities.WorkoutSession

class SessionUpdateAfterRepDelete(private val viewModel: RecordingViewModel,
    private val workoutSession: WorkoutSession) {
    suspend operator fun invoke(success: Boolean) {
        viewModel.sessionUpdate(workoutSession, false)
    }
}
