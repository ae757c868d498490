/*
 * Presents a SensorUpdateState flow as a Boolean flow; each collect re-collects upstream through a
 * converting MappedSensorFlowCollector.
 */
package com.welvovel.core.sensor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedSensorFlow(
    private val upstream: Flow<SensorUpdateState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MappedSensorFlowCollector(collector))
    }
}
