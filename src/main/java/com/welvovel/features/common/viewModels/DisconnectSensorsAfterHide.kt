/*
 * Hides the bottom sheet through hideAfterTime, passing a reset action that hands the given sensor
 * list to the sensor service's disconnectAll, unlike the no-argument variant used elsewhere.
 */
package com.welvovel.features.common.viewModels

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.core.sensor.Sensor
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

suspend fun disconnectSensorsAfterHide(sheetState: ModalBottomSheetState, scope: CoroutineScope, model: SensorConnectionViewModel, sensorsToDisconnect: List<Sensor>) {
    val onClosed = {
        model.sensorService.disconnectAll(sensorsToDisconnect)
    }
    return hideAfterTime(sheetState, scope, resetAction = onClosed)
}
