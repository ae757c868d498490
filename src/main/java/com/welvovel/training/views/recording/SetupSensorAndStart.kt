/*
 * Sets up the given sensor for a workout session and returns what setupSensor returns.
 */
package com.welvovel.training.views.recording

import com.welvovel.core.sensor.Sensor
import com.welvovel.database.entities.WorkoutSession

private fun setupSensorAndStart(sensor: Sensor, workoutSession: WorkoutSession) =
    sensor.setupSensor(workoutSession)
