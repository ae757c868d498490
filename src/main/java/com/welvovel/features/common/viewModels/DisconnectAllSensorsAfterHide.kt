/*
 * Hides the bottom sheet through hideAfterTime, passing a reset action that calls disconnectAll
 * with no arguments on the view model's sensor service.
 */
package com.welvovel.features.common.viewModels

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

suspend fun disconnectAllSensorsAfterHide(sheetState: ModalBottomSheetState, scope: CoroutineScope, model: SensorConnectionViewModel) {
    val onClosed = {
        model.sensorService.disconnectAll()
    }
    return hideAfterTime(sheetState, scope, resetAction = onClosed)
}
