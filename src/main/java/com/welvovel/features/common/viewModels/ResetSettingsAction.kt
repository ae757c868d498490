/*
 * Plain action that resets a sensor's settings through the view model after a firmware update,
 * then clears the alert type and alert.
 */
package com.welvovel.features.common.viewModels

import android.util.Log

import com.welvovel.core.sensor.Sensor

class ResetSettingsAction(
    private val sensor: Sensor?,
    private val viewModel: SensorConnectionViewModel
) : () -> Unit {
    override fun invoke() {
        if (sensor != null) {
            viewModel.resetSettingsAfterFirmwareUpdate(
                sensor
            )
        } else
            Log.e(SensorConnectionViewModel.TAG,"SensorId has to be passed when calling this")
        // Cleared even when sensor is null.
        viewModel.sensorAlertType = null
        viewModel.setAlert(null)
    }
}
