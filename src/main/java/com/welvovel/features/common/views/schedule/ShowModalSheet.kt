/*
 * Opens the given modal bottom sheet; it suspends, so it must be called from a coroutine.
 */
package com.welvovel.features.common.views.schedule

import androidx.compose.material.ModalBottomSheetState

suspend fun showModalSheet(
    sheetState: ModalBottomSheetState,
) = sheetState.show()
