/*
 * Callback that, when invoked, switches the view model's bottom drawer to its pin content.
 */
package com.welvovel.features.common.views.group.groupCreation

class SetPinDrawerAction(
    private val viewModel: GroupCreationViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.setDrawerContent(GroupCreationViewModel.BottomDrawerContent.Pin)
    }
}
