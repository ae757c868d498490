/*
 * Registers a connected sensor by logging it, emitting the result of addSensor into sensorMap,
 * resetting the sensor's settings, then sending newSensorConnectedEventChannel.
 */
package com.welvovel.core.sensor

import android.util.Log

internal suspend fun Sensor.addConnectedSensor(service: SensorService) {
    Log.i(SensorService.TAG, "Sensor added to Sensor Map: " + deviceName + " " + address)
    service.sensorMap.emit(service.sensorMap.value.addSensor(this))
    resetSensorSettings()
    service.newSensorConnectedEventChannel.send(Unit)
}
