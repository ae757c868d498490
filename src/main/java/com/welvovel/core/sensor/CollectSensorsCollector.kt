/*
 * Turns each incoming SensorList into a List of its sensors from getAllSensors and forwards that
 * list to the wrapped collector.
 */
package com.welvovel.core.sensor

import kotlinx.coroutines.flow.FlowCollector

internal class CollectSensorsCollector(private val collector: FlowCollector<List<Sensor>>) :
    FlowCollector<SensorList> {
    override suspend fun emit(value: SensorList) {
        collector.emit(value.getAllSensors().toList())
    }
}
