/*
 * Logs, then passes the sheet state and scope to showAfterTime with a callback that clears the
 * view model's flag.
 */
package com.welvovel.features.common.viewModels

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

import com.welvovel.features.common.utils.showAfterTime

import kotlinx.coroutines.CoroutineScope

/**
 * The opt-in is required because ModalBottomSheetState is experimental Material API.
 */
@OptIn(ExperimentalMaterialApi::class)
fun showSensorSheet(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    viewModel: SensorConnectionViewModel
) {
    println("Show sensor sheet")
    // When this reset of showSensorSheet runs is up to showAfterTime.
    showAfterTime(sheetState,scope) {
        viewModel.showSensorSheet = false
    }
}
