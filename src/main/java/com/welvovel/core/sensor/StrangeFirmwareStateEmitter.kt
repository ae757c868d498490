/*
 * On each upstream emission, sends the current values of all state flows keyed in the shared map
 * into the producer scope, in the map's iteration order.
 */
package com.welvovel.core.sensor

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

internal class StrangeFirmwareStateEmitter<T>(
    private val scope: ProducerScope<List<T>>,
    private val collectors: MutableMap<StateFlow<T>, Job>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Values are read at send time, so map changes show up on the next trigger.
        scope.send(collectors.keys.map { it.value })
    }
}
