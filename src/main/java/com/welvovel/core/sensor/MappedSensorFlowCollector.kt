/*
 * Forwards false for InActive and true for every other state to the wrapped collector.
 */
package com.welvovel.core.sensor

import kotlinx.coroutines.flow.FlowCollector

class MappedSensorFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<SensorUpdateState> {
    override suspend fun emit(value: SensorUpdateState) {
        collector.emit(value != SensorUpdateState.InActive)
    }
}
