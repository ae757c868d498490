/*
 * Immutable snapshot of sensor animation visibility, search status, sensor state and an
 * update-in-progress flag.
 */
package com.welvovel.training

import com.welvovel.core.sensor.model.sensorDto.SensorState

data class CombinedSensorFlows(
    val hideSensorAnimation: Boolean,
    val isSearching: Boolean,
    val sensorState: SensorState,
    val isSensorUpdating: Boolean)
