/*
 * Delete handler that passes its single workout session to the view model with the delete
 * intention.
 */
package com.welvovel.history.history

internal class HistorySingleAthleteDeleteAction(
    private val viewModel: HistoryViewModel,
    private val sessionInfo: WorkoutSessionInfo
) : () -> Unit {
    override fun invoke() {
        viewModel.onWorkoutSessionSelected(
            sessionInfo.workoutSession,
            SelectionIntention.DeleteSession
        )
    }
}
