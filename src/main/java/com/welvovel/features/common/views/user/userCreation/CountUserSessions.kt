/*
 * Reads the first emitted list of the user's workout sessions and stores its size in the view
 * model.
 */
package com.welvovel.features.common.views.user.userCreation

import kotlinx.coroutines.flow.firstOrNull

class CountUserSessions(private val viewModel: UserCreationViewModel) {
    suspend operator fun invoke() {
        // If the flow ends without emitting, the count is left unchanged.
        viewModel.workoutSessionService.getSessionsForUser(viewModel.user).firstOrNull()?.let {
            viewModel.setUserSessionCount(it.size)
        }
    }
}
