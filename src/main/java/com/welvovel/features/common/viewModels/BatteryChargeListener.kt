package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.Sensor

import kotlinx.coroutines.CoroutineScope

class BatteryChargeListener(
    private val sensor:Sensor,
    private val viewModel: SensorConnectionViewModel
) : suspend (CoroutineScope) -> Unit {
    // Collects the state flow until the coroutine is cancelled; never returns normally.
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The emitted value is ignored; the current value is read again, so a newer value may be
        // sent instead.
        sensor.batteryChargeStatus.collect {
            viewModel.updateSensorProperties(sensor.address, sensor.batteryChargeStatus.value)
        }
    }
}
