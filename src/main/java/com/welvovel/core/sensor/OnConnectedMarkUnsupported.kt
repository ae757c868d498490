/*
 * Sets the service's unsupportedSensor flag to true before cancelling the scope that called it.
 */
package com.welvovel.core.sensor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun CoroutineScope.markUnsupported(service: SensorService) {
    service.unsupportedSensor.emit(true)
    this.cancel()
}
