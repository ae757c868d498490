/*
 * Internal-only; because show suspends until the sheet is open, callers must run it inside a
 * coroutine.
 */
package com.welvovel.features.common.views.schedule

import androidx.compose.material.ModalBottomSheetState

/**
 * Same body as showScheduleSheet.
 */
internal suspend fun ShowScheduleSheetAlt(sheetState: ModalBottomSheetState) {
    sheetState.show()
}
