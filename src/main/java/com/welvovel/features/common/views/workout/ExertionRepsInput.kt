/*
 * Forwards text typed into the bottom drawer to the view model, tagged as a reps normative value.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.features.common.data.NormativeType

import kotlinx.coroutines.CoroutineScope

internal class ExertionRepsInput(
    private val viewModel: WorkoutCreationViewModel,
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Sheet state and scope pass through unchanged, so onBottomDrawerInput decides what
        // happens to the sheet.
        viewModel.onBottomDrawerInput(it, NormativeType.Reps, sheetState, scope)
    }
}
