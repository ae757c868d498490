/*
 * Ignores each upstream value and emits the sensors that are currently in the given states.
 */
package com.welvovel.core.sensor

import com.welvovel.core.sensor.model.sensorDto.SensorState
import kotlinx.coroutines.flow.FlowCollector

internal class SensorStatesCollector(
    private val collector: FlowCollector<List<Sensor>>,
    private val service: SensorService,
    private val states: Array<out SensorState>
): FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The map is read at emit time, so each trigger sees the latest map.
        collector.emit(service.sensorMap.value.getSensorInState(*states))
    }
}
