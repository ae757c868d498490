/*
 * Click callback that switches the view model's bottom sheet content to the PIN variant.
 */
package com.welvovel.features.common.views.user.userCreation

internal class InformationPinClick(
    private val viewModel: UserCreationViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.setUserBottomSheetContent(UserCreationViewModel.UserCreationBSC.PIN)
    }
}
