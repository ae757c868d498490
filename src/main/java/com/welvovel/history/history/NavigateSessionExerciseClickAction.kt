/*
 * Click callback that runs through the events cutter. It selects the captured session for
 * navigation unless the view model reports the session's exercise target as unassigned.
 */
package com.welvovel.history.history

import com.welvovel.features.common.utils.MultipleEventsCutter

internal class NavigateSessionExerciseClickAction(
    private val multipleEventsCutter: MultipleEventsCutter,
    private val viewModel: HistoryViewModel,
    private val sessionInfo: WorkoutSessionInfo,
) : Function0<Unit> {
    override fun invoke() {
        multipleEventsCutter.processEvent {
            val model = viewModel
            val target = sessionInfo.workoutSession.workoutSummary.target
            val exercise = target?.exercise
            // If the summary has no target, or the target has no exercise, null goes to the
            // unassigned check, and its result decides whether navigation happens.
            if (!model.checkIfExerciseUnassigned(if (target != null && exercise != null) exercise.target else null)) {
                viewModel.onWorkoutSessionSelected(sessionInfo.workoutSession, SelectionIntention.NavigateSession)
            }
        }
    }
}
