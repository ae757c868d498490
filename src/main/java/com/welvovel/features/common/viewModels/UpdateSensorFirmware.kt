/*
 * Watches a sensor's hardware and firmware numbers together and, for each pair where both are set,
 * stores the firmware as a dotted string and may check for an update.
 */
package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.Sensor
import com.welvovel.core.sensor.enums.HardwareVersion
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

suspend fun updateSensorFirmware(sensor: Sensor, model: SensorConnectionViewModel) {
    val fwUpdateFlow = combine(sensor.hardwareNumber, sensor.firmwareNumber) { hardwareVersion: HardwareVersion, firmwareNumber: Int ->
            UpdateObjects(hardwareVersion, firmwareNumber)
        }

    fwUpdateFlow.collect(object : FlowCollector<UpdateObjects> {
        override suspend fun emit(value: UpdateObjects) {
            // Combine emits again whenever either flow changes, so any pair where either number is
            // -1 is skipped until both hold real values.
            if (value.hardwareNumber.hardwareVersion != -1 && value.firmwareNumber != -1) {
                model.updateSensorProperties(sensor.address, with(model) { value.firmwareNumber.toLong().toDotString() })
                if (model.sensorUpdatePossible) model.checkForFirmwareUpdate(
                    value.firmwareNumber.toLong(),
                    value.hardwareNumber.hardwareVersion.toLong(), 110L,
                    sensor.address
                )
            }
        }
    })
}
