/*
 * Parses the hardware version bytes into a HardwareVersion and emits it, falling back to UNKNOWN
 * when parsing fails.
 */
package com.welvovel.core.sensor

import android.util.Log
import com.welvovel.core.sensor.enums.HardwareVersion

suspend fun Sensor.updateHardwareVersion(value: ByteArray) {
    val hardwareVersion = try {
        val version = String(value).toInt()
        HardwareVersion.fromHardwareVersion(version)
    } catch (e: Exception) {
        Log.i(Sensor.TAG, "Hardware Version not convertible to int: ${String(value)}")
        _strangeFirmwareVersion.emit(String(value))
        HardwareVersion.UNKNOWN
    }
    Log.i(Sensor.TAG, "Hardware number ${String(value)}")
    hardwareNumber.emit(hardwareVersion)
}
