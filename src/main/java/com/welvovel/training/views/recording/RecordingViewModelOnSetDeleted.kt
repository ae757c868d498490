package com.welvovel.training.views.recording

import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionSet

// Runs once a set deletion is confirmed: drops the set and refreshes the session with the default selection.
internal suspend fun removeSetAndUpdateSession(
    model: RecordingViewModel, workoutSession: WorkoutSession, set: WorkoutSessionSet, deleted: Boolean
) {
    // The set must leave the list before sessionUpdate runs, or the refreshed session would still
    // show it; the deleted flag is never read.
    workoutSession.sets.remove(set)
    model.sessionUpdate(workoutSession)
}
