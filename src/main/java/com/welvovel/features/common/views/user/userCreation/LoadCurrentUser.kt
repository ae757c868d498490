/*
 * Returns the first value emitted by the user service's logged-in-user flow, suspending until one
 * arrives.
 */
package com.welvovel.features.common.views.user.userCreation

import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.first

class LoadCurrentUser(private val viewModel: UserCreationViewModel) {
    suspend operator fun invoke(): User? {
        return viewModel.userService.getCurrentlyLoggedInUser().first()
    }
}
