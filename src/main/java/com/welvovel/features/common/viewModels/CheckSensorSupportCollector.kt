/*
 * Checks the first sensor of each emitted list against a minimum firmware API version and a
 * required mode, then marks the view model's sensor as supported or shows an unsupported alert and
 * cancels the scope.
 */
package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.Sensor
import com.welvovel.core.sensor.enums.ApiVersionNumber
import com.welvovel.core.sensor.model.Mode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

class CheckSensorSupportCollector(
    private val minFirmwareApiVersion: ApiVersionNumber,
    private val sensorMode: Mode,
    private val isHardwareSupported: Ref.BooleanRef,
    private val model: SensorConnectionViewModel,
    private val scope: CoroutineScope
) : FlowCollector<List<Sensor>> {
    override suspend fun emit(value: List<Sensor>) {
        // An empty list does nothing.
        value.firstOrNull()?.let { sensor ->
            val fwApiVersion: Int = minFirmwareApiVersion.apiVersionNumber
            val sensorApiVersion: Int = sensor.apiVersionNumber.value.apiVersionNumber
            // For example, a minimum of 3 against a sensor at 5 passes, while a minimum of 6
            // fails.
            var supportedFirmware = fwApiVersion <= sensorApiVersion

            // Nothing here sets the shared flag back to true, so a failure persists across later
            // emissions.
            if(!sensor.supportedModesForHardwareVersion().contains(sensorMode)) {
                isHardwareSupported.element = false
            }

            if(isHardwareSupported.element && supportedFirmware) { model.sensorSupported = true }
            else {
                model.showSensorAlert(sensor, SensorAlerts.ExerciseUnsupported)
                scope.cancel()
            }
        }
    }
}
