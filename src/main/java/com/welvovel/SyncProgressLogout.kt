/*
 * Closes the drawer, hides the bottom sheet and then logs out through the data store manager, in
 * that order.
 */
package com.welvovel

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ScaffoldState

@OptIn(ExperimentalMaterialApi::class)
internal class SyncProgressLogout(
    private val scaffoldState: ScaffoldState,
    private val sheetState: ModalBottomSheetState,
    private val viewModel: MainActivityViewModel
) {

    /**
     * Prompts the logout procedure
     */
    suspend operator fun invoke() {
        scaffoldState.drawerState.close()
        sheetState.hide()
        // If the caller's coroutine is cancelled during either animation, logout is never reached.
        viewModel.dataStoreManager.logout()
    }
}
