/*
 * Suspend action that passes the alert sheet state and the stored scope to hideAfterTime, with a
 * reset action that shuts down the sensor and clears the view model's alert type and alert.
 */
package com.welvovel.features.common.viewModels

import android.util.Log

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.core.sensor.Sensor
import com.welvovel.features.common.utils.hideAfterTime

import kotlinx.coroutines.CoroutineScope

class AlertSheetHider(private val sheetState: ModalBottomSheetState?, private val scope: CoroutineScope, private val sensor:Sensor?, private val viewModel: SensorConnectionViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // A null sheetState skips everything, including the reset.
        sheetState?.let { hideAfterTime(it, scope, resetAction = {
            if (sensor != null) {
                sensor.shutDownSensor()
            } else {
                Log.e(SensorConnectionViewModel.TAG, "Can't shutdown sensor with id null")
            }
            viewModel.sensorAlertType = null
            viewModel.setAlert(null)
        }) }
    }
}
