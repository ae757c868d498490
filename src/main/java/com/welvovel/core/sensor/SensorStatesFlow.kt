/*
 * Wraps any flow as a trigger: each of its emissions yields one list of sensors in the given
 * states, built by SensorStatesCollector.
 */
package com.welvovel.core.sensor

import com.welvovel.core.sensor.model.sensorDto.SensorState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SensorStatesFlow(
    private val upstream: Flow<*>,
    private val service: SensorService,
    private val states: Array<out SensorState>
): Flow<List<Sensor>> {
    override suspend fun collect(collector: FlowCollector<List<Sensor>>) {
        // Each collect starts its own upstream collection.
        upstream.collect(SensorStatesCollector(collector, service, states))
    }
}
