/*
 * Hides the history detail bottom sheet through hideAfterTime and passes, as its reset action, the
 * rep change chosen by the sheet action type, applied to the view model's selected rep.
 */
package com.welvovel.history.historyDetail

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.features.common.data.BottomSheetActionHistoryDetail
import com.welvovel.features.common.utils.hideAfterTime

import kotlinx.coroutines.CoroutineScope

internal suspend fun hideBottomSheetAfterRepAction(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    type: BottomSheetActionHistoryDetail,
    model: HistoryDetailViewModel
) {
    hideAfterTime(
        sheetState = sheetState,
        sheetScope = scope,
        resetAction = {
            when (type) {
                BottomSheetActionHistoryDetail.DeleteRep -> {
                    // With no rep selected, let skips the call and nothing changes; the same holds
                    // for the two branches below.
                    model.selectedRepToEdit?.let { model.deleteRep(it) }
                }
                BottomSheetActionHistoryDetail.InvalidateRep -> {
                    model.selectedRepToEdit?.let { model.invalidateRep(it) }
                }
                BottomSheetActionHistoryDetail.ValidateRep -> {
                    model.selectedRepToEdit?.let { model.validateRep(it) }
                }
                // Other actions are not handled after hiding the sheet
                else -> {}
            }
        }
    )
}
