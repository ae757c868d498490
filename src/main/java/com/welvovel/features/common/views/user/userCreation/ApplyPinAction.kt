/*
 * Commits the edited PIN to the view model's pin, then empties the edit buffer.
 */
package com.welvovel.features.common.views.user.userCreation

class ApplyPinAction(
    private val viewModel: UserCreationViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.pin = viewModel.editablePIN
        viewModel.editablePIN = ""
    }
}
