/*
 * Closes the drawer and hides the bottom sheet in a coroutine launched on the given scope,
 * ignoring its Unit argument.
 */
package com.welvovel

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ScaffoldState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal class LogoutScopeAction(
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState,
    private val sheetState: ModalBottomSheetState
) {

    suspend operator fun invoke(unit: Unit) {
        // invoke returns without waiting for either animation to finish.
        scope.launch {
            scaffoldState.drawerState.close()
            sheetState.hide()
        }
    }
}
