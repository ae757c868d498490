package com.welvovel.features.common.views.schedule

/**
 * Callback that forwards to viewModel.navigateToUserAssignment and keeps no state of its own.
 */
internal class ParticipantsUserAssignmentAction(
    private val viewModel: EventCreationViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.navigateToUserAssignment()
    }
}
