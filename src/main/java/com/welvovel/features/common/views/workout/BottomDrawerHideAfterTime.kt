/*
 * Wraps a sheet state, scope and view model so the bottom drawer is closed through hideAfterTime
 * by invoking the object itself.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

internal class BottomDrawerHideAfterTime (
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val model: WorkoutCreationViewModel,
) {

    suspend operator fun invoke() {
        // New edit-done and drop helpers are built from the model on each call.
        hideAfterTime(sheetState, scope, BottomDrawerInputEditDone(model), BottomDrawerInputDrop(model))
    }


}
