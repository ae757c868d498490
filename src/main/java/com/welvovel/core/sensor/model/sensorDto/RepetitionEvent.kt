/*
 * Bundles a sensor with an optional event kind, training mode and repetition.
 */
package com.welvovel.core.sensor.model.sensorDto

import com.welvovel.core.sensor.Sensor
import com.welvovel.core.sensor.model.Mode
import com.welvovel.core.sensor.model.Repetition
import com.welvovel.core.sensor.model.SensorEvent

data class RepetitionEvent(val sensor:Sensor,val sensorEvent: SensorEvent?,val mode: Mode?,val repetition: Repetition?)
