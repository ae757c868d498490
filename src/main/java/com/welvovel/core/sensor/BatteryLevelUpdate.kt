/*
 * Caps the level at 100 in the caller's ref before emitting it.
 */
package com.welvovel.core.sensor

import kotlin.jvm.internal.Ref

suspend fun Sensor.updateBatteryLevel(batteryLevel: Ref.IntRef) {
    if (batteryLevel.element > 100) {
        batteryLevel.element = 100
    }
    batteryChargeStatus.emit(batteryLevel.element)
}
