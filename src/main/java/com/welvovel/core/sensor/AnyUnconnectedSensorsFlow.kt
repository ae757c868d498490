/*
 * Presents a flow of sensor-state lists as a Boolean flow, one value per upstream list, true
 * whenever some sensor is disconnected.
 */
package com.welvovel.core.sensor

import com.welvovel.core.sensor.model.sensorDto.SensorState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AnyUnconnectedSensorsFlow(val narrow: Flow<List<SensorState>>):Flow<Boolean>{
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        narrow.collect(AnyUnconnectedSensorsCollector(collector))
    }
}
