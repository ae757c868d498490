/*
 * Hides the bottom sheet through hideAfterTime and passes two view-model callbacks: one ends
 * editing, the other saves the current load as the Load normative.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.utils.hideAfterTime

import kotlinx.coroutines.CoroutineScope

class BottomDrawerLoadHider(
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val viewModel: WorkoutCreationViewModel
) {
    /**
     * This operator suspends, so callers invoke it as hider() from inside a coroutine.
     */
    @OptIn(ExperimentalMaterialApi::class)
    suspend operator fun invoke() {
        hideAfterTime(
            sheetState,
            scope,
            { viewModel.onEditDone() },
            {
                viewModel.updateNormative(viewModel.load, NormativeType.Load)
            }
        )
    }
}
