/*
 * Keeps one collecting job for each sensor's strangeFirmwareVersion StateFlow, and updates that
 * set on each new sensor list from source. Flows that have left the list have their jobs cancelled
 * and removed. New flows get a job launched in the producer scope, and each job shares the flows
 * map through its FirmwareCollector.
 */
package com.welvovel.core.sensor

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

suspend fun ProducerScope<List<String>>.instantCombineStrangeFirmware(
    source: Flow<SensorList>
) {
    val scope = this@instantCombineStrangeFirmware
    val flows = mutableMapOf<StateFlow<*>, Job>()

    source.collectLatest { sensorList ->
        val sfvs = sensorList.getAllSensors().map { it.strangeFirmwareVersion }

        // filterNot copies the keys into a new list first, so removing entries from the map during
        // forEach is allowed.
        flows.keys.filterNot { sfvs.contains(it) }.forEach { sfv ->
            flows.remove(sfv)?.cancel()
        }

        sfvs.filterNot { flows.containsKey(it) }.forEach { sfv ->
            flows[sfv] = scope.launch {
                sfv.collect(FirmwareCollector(scope, flows))
            }
        }
    }
}
