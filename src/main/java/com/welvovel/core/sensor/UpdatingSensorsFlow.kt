/*
 * Turns any flow into a trigger: each emission yields the sensors that are updating at that
 * moment, built by UpdatingSensorsCollector.
 */
package com.welvovel.core.sensor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UpdatingSensorsFlow(
    private val upstream: Flow<*>,
    private val service: SensorService
) : Flow<List<Sensor>> {
    override suspend fun collect(collector: FlowCollector<List<Sensor>>) {
        upstream.collect(UpdatingSensorsCollector(collector, service))
    }
}
