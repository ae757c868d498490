/*
 * A callable that tells the view model that editing is done when invoked.
 */
package com.welvovel.features.common.views.workout

class BottomDrawerInputEditDone(
    private val viewModel: WorkoutCreationViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onEditDone()
    }
}
