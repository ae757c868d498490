/*
 * Invoking the object calls hideAfterTime with the drawer's sheet and scope, a reset callback that
 * ends editing, and an action that saves the model's rir as the RIR normative.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

internal class BottomDrawerHideAfterTimeRir(
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val model: WorkoutCreationViewModel,
) {

    suspend operator fun invoke() {
        // The lambda reads model.rir when it runs, not when this object is built.
        hideAfterTime(sheetState, scope, resetAction = {
            model.onEditDone() }, action = {
            model.updateNormative(model.rir, NormativeType.RIR)
        }
        )
    }
}
