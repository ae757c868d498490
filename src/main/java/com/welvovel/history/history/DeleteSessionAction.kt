/*
 * No-argument callback that selects the captured session on the view model with the delete
 * intention.
 */
package com.welvovel.history.history

internal class DeleteSessionAction(
    private val viewModel: HistoryViewModel,
    private val sessionInfo: WorkoutSessionInfo,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.onWorkoutSessionSelected(sessionInfo.workoutSession, SelectionIntention.DeleteSession)
    }
}
