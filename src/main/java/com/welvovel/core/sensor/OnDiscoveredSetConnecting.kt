/*
 * Emits true to _isConnectingSensor when a sensor is discovered.
 */
package com.welvovel.core.sensor

internal suspend fun SensorService.setConnecting() {
    _isConnectingSensor.emit(true)
}
