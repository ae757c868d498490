/*
 * Turns each list of sensor states into one boolean, true when any state equals
 * SensorState.Disconnected; an empty list emits false.
 */
package com.welvovel.core.sensor

import com.welvovel.core.sensor.model.sensorDto.SensorState

import kotlinx.coroutines.flow.FlowCollector

internal class AnyUnconnectedSensorsCollector(private val unsafeFlow: FlowCollector<Boolean>) :
    FlowCollector<List<SensorState>> {
    override suspend fun emit(value: List<SensorState>) {
        unsafeFlow.emit(value.any { it == SensorState.Disconnected })
    }
}
