/*
 * Callback that, when invoked, switches the view model's bottom drawer to its color content.
 */
package com.welvovel.features.common.views.group.groupCreation

class SetColorDrawerAction(
    private val viewModel: GroupCreationViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.setDrawerContent(GroupCreationViewModel.BottomDrawerContent.Color)
    }
}
