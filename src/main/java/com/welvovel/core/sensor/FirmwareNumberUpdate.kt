/*
 * Parses the firmware bytes as a decimal integer and emits it; non-numeric text throws.
 */
package com.welvovel.core.sensor

import android.util.Log

suspend fun Sensor.updateFirmwareNumber(value: ByteArray) {
    val firmwareVersion = String(value).toInt()
    Log.i(Sensor.TAG, "Firmware number $firmwareVersion")
    firmwareNumber.emit(firmwareVersion)
}
