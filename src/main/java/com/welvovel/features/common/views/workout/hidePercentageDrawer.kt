/*
 * Hides the percentage drawer by handing the sheet state and scope to hideAfterTime with two model
 * callbacks.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.utils.hideAfterTime

import kotlinx.coroutines.CoroutineScope

suspend fun hidePercentageDrawer(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    model: WorkoutCreationViewModel
){
    // model.percentage is read when the callback runs, and it is saved under
    // NormativeType.Percentage.
    hideAfterTime(sheetState, scope,{model.onEditDone()}, {model.updateNormative(
        model.percentage, NormativeType.Percentage
    )})
}
