/*
 * Configures a sensor from the workout item's most recently created session.
 */
package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.Sensor
import com.welvovel.database.entities.WorkoutItem

fun setupSensors(workoutItem: WorkoutItem, sensor: Sensor) {
    // With no sessions the sensor is left untouched; ties on created keep the first such session.
    workoutItem.sessions.maxByOrNull { session -> session.created }?.let { lastSession ->
        sensor.setupSensor(lastSession)
    }
}
