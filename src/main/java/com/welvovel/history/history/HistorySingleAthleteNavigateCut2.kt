/*
 * Navigation handler for one session that runs its selection logic inside the cutter's
 * processEvent, passing the session to the view model.
 */
package com.welvovel.history.history

import com.welvovel.features.common.utils.MultipleEventsCutter

internal class HistorySingleAthleteNavigateCut2(
    private val multipleEventsCutter: MultipleEventsCutter,
    private val exerciseInfo: ExerciseInfo,
    private val viewModel: HistoryViewModel,
    private val sessionInfo: WorkoutSessionInfo
) : () -> Unit {
    override fun invoke() {
        multipleEventsCutter.processEvent {
            // An unassigned exercise makes the click do nothing; otherwise the session is selected
            // to navigate.
            if (!exerciseInfo.isUnassigned)
                viewModel.onWorkoutSessionSelected(
                    sessionInfo.workoutSession,
                    SelectionIntention.NavigateSession
                )
        }
    }
}
