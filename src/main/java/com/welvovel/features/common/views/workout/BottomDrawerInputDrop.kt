/*
 * A callable that saves the view model's current drop value as the Drop normative when invoked.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.features.common.data.NormativeType

class BottomDrawerInputDrop(
    private val viewModel: WorkoutCreationViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.updateNormative(viewModel.drop, NormativeType.Drop)
    }
}
