/*
 * Card click handler that navigates to the group's first session through the view model, unless
 * the group's first exercise is unassigned.
 */
package com.welvovel.history.history

internal class HistorySingleAthleteCardNavigateAction3(
    private val localSessionGroup: LocalSessionGroup,
    private val viewModel: HistoryViewModel
) : () -> Unit {
    override fun invoke() {
        // exerciseInfos must be non-empty or first() throws; an empty sessionInfos just skips
        // navigation.
        if (!localSessionGroup.exerciseInfos.first().isUnassigned
            && localSessionGroup.sessionInfos.isNotEmpty()
        ) {
            viewModel.onWorkoutSessionSelected(
                localSessionGroup.sessionInfos.first().workoutSession,
                SelectionIntention.NavigateSession
            )
        }
    }
}
