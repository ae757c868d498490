package com.welvovel.features.common.views.schedule

import androidx.compose.material.ModalBottomSheetState

/**
 * Same body as showScheduleSheet, but private to this file.
 */
private suspend fun ShowScheduleSheetAlt(sheetState: ModalBottomSheetState) {
    sheetState.show()
}
