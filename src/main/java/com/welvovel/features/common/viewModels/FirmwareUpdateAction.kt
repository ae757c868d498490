/*
 * Suspend action that starts a sensor update through the view model's sensor service, using the
 * firmware stored in sensorProperties under that sensor's address.
 */
package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.Sensor

import kotlinx.coroutines.CoroutineScope

class FirmwareUpdateAction(
    private val viewModel: SensorConnectionViewModel,
    private val sensor: Sensor
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        viewModel.sensorProperties[sensor.address]?.sensorFirmware?.let {
            viewModel.sensorService.performSensorUpdate(
                sensor,
                it
            )
        }
        // Runs even when no firmware was found.
        viewModel.updateSensorProperties(sensor.address, false)
    }
}
