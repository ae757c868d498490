/*
 * Pairs a sensor with calibration values held as integer pairs, possibly null.
 */
package com.welvovel.core.sensor.model.sensorDto

import com.welvovel.core.sensor.Sensor

data class CalibrationEvent(val sensor:Sensor,val calibration: List<Pair<Int, Int>>?)
