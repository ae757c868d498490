/*
 * Holds a mutable snapshot of one sensor's firmware, update, battery and barbell placement state,
 * with defaults standing for nothing known yet.
 */
package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.BarbellPlacement
import com.welvovel.core.sensor.SensorUpdateState
import com.welvovel.core.sensor.enums.ApiVersionNumber

import java.io.File

/**
 * Every field is var, so a held instance changes in place; equality and copy() cover all ten
 * fields.
 */
data class SensorProperties(
    var apiVersionNumber: ApiVersionNumber? = null,
    var firmwareVersionDotString: String? = null,
    var updateAvailable: Boolean = false,
    var sensorFirmware: File? = null,
    var firmwareVersion: Long? = null,
    var firmware: String? = null,
    var sensorUpdateProgress: Float = 0.0f,
    var sensorUpdateState: SensorUpdateState = SensorUpdateState.InActive,
    var sensorBarbellPlacement: BarbellPlacement = BarbellPlacement.NONE,
    var batteryState: Int? = null
)
