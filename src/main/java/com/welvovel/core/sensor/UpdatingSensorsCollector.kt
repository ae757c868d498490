/*
 * Ignores each upstream value and emits the service's current list of updating sensors.
 */
package com.welvovel.core.sensor

import kotlinx.coroutines.flow.FlowCollector

internal class UpdatingSensorsCollector(
    private val collector: FlowCollector<List<Sensor>>,
    private val service: SensorService
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The map is read fresh on every emission.
        collector.emit(service.sensorMap.value.getUpdatingSensors())
    }
}
