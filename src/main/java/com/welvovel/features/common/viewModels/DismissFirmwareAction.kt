/*
 * Suspend action whose only work is to call dismissStrangeFirmwareVersion on the sensor it was
 * built with.
 */
package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.Sensor

import kotlinx.coroutines.CoroutineScope

class DismissFirmwareAction(
    private val sensor: Sensor
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        sensor.dismissStrangeFirmwareVersion()
    }
}
