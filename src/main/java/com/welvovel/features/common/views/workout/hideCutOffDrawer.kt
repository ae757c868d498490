/*
 * Hides the cut-off drawer by handing the sheet state and scope to hideAfterTime along with two
 * callbacks built from the model.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.utils.hideAfterTime

import kotlinx.coroutines.CoroutineScope

suspend fun hideCutOffDrawer(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    model: WorkoutCreationViewModel
){
    // The second callback reads model.cutoff when it runs, not when this function is called, so
    // later edits are picked up.
    hideAfterTime(sheetState, scope,{model.onEditDone()}, {model.updateNormative(
        model.cutoff, NormativeType.CutOff
    )})
}
