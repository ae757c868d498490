/*
 * Click callback that runs through the events cutter. It selects the captured session for
 * navigation unless the captured exercise is unassigned, in which case the click does nothing.
 */
package com.welvovel.history.history

import com.welvovel.features.common.utils.MultipleEventsCutter

internal class NavigateSessionClickAction(
    private val multipleEventsCutter: MultipleEventsCutter,
    private val exerciseInfo: ExerciseInfo,
    private val viewModel: HistoryViewModel,
    private val sessionInfo: WorkoutSessionInfo,
) : Function0<Unit> {
    override fun invoke() {
        multipleEventsCutter.processEvent {
            if (!exerciseInfo.isUnassigned) {
                viewModel.onWorkoutSessionSelected(sessionInfo.workoutSession, SelectionIntention.NavigateSession)
            }
        }
    }
}
