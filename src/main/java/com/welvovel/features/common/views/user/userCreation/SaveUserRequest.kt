/*
 * Saves the view model's user, returning a Result with a Long on success or ErrorInformation on
 * failure.
 */
package com.welvovel.features.common.views.user.userCreation

import com.github.michaelbull.result.Result
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.resources.common.ErrorInformation

class SaveUserRequest(private val viewModel: UserCreationViewModel) {
    suspend operator fun invoke(): Result<Long, ErrorInformation> {
        // Update intentions go to updateUser with the destination's value and the previously
        // assigned entities; any other intention creates a new user.
        return if (viewModel.intention == Intention.Update) {
            viewModel.userService.updateUser(
                user = viewModel.user,
                navLocation = viewModel.destination.value,
                previousAssignedEntities = viewModel.previousAssignedEntities
            )
        } else {
            // The destination picks the create call; any other destination throws RuntimeException
            // instead of returning an error Result.
            when (viewModel.destination) {
                UserCreationDestination.Athlete -> viewModel.userService.createAthlete(viewModel.user)
                UserCreationDestination.Coach -> viewModel.userService.createCoach(viewModel.user)
                UserCreationDestination.Admin -> viewModel.userService.createAdmin(viewModel.user)
                else -> throw RuntimeException("No such user type")
            }
        }
    }
}
