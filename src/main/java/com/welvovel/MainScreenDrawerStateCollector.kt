/*
 * Mirrors each drawer value emitted by a flow into the app state's sheet flag.
 */
package com.welvovel

import androidx.compose.material.DrawerValue
import kotlinx.coroutines.flow.FlowCollector

class MainScreenDrawerStateCollector(private val mainActivityViewModel: MainActivityViewModel) : FlowCollector<DrawerValue> {
    override suspend fun emit(value: DrawerValue) {
        // Closed sets false and Open sets true; nothing happens while appState is null.
        when (value) {
            DrawerValue.Closed -> {
                mainActivityViewModel.appState?.setSheetState(false)
            }
            DrawerValue.Open -> {
                mainActivityViewModel.appState?.setSheetState(true)
            }
            else -> {
            }
        }
    }
}
