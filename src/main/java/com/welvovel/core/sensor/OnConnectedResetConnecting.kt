package com.welvovel.core.sensor

/**
 * Clears the connecting flag once a connection attempt has finished.
 */
private suspend fun SensorService.resetConnecting() {
    _isConnectingSensor.emit(false)
}
