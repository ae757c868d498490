/*
 * Suspends while asking the given sensor to dismiss its strange firmware version.
 */
package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.Sensor

suspend fun dismissStrangeFirmwareVersion(sensor: Sensor) {
    sensor.dismissStrangeFirmwareVersion()
}
