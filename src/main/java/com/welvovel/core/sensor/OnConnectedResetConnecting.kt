/*
 * Sets _isConnectingSensor back to false once the connecting step ends.
 */
package com.welvovel.core.sensor

internal suspend fun SensorService.resetConnecting() {
    _isConnectingSensor.emit(false)
}
