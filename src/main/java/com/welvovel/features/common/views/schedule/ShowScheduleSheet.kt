/*
 * Opens the modal bottom sheet and suspends until it is shown, so callers need a coroutine.
 */
package com.welvovel.features.common.views.schedule

import androidx.compose.material.ModalBottomSheetState

suspend fun showScheduleSheet(sheetState: ModalBottomSheetState) {
    sheetState.show()
}
