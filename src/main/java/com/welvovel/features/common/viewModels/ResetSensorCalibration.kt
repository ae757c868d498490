/*
 * Suspends while asking the given sensor to reset its calibration.
 */
package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.Sensor

suspend fun resetSensorCalibration(sensor: Sensor) {
    sensor.resetCalibration()
}
