package com.welvovel.features.common.views.workout

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.features.common.utils.hideAfterTime

import kotlinx.coroutines.CoroutineScope

/**
 * Hides the first drawer, passing the edit-done and normative callbacks from SetsDrawerEditDone
 * and SetsDrawerNormative to hideAfterTime.
 */
suspend fun hideFirstDrawer(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    model: WorkoutCreationViewModel
){
    hideAfterTime(sheetState, scope,SetsDrawerEditDone(model), SetsDrawerNormative(model))
}
