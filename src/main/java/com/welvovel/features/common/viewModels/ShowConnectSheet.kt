/*
 * Opens the modal bottom sheet, suspending until its show call returns.
 */
package com.welvovel.features.common.viewModels

import androidx.compose.material.ModalBottomSheetState

suspend fun showConnectSheet(sheetState: ModalBottomSheetState) {
    sheetState.show()
}
