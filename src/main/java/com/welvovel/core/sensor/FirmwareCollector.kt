package com.welvovel.core.sensor

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/**
 * Sends the strange firmware versions of all tracked sensors whenever one of them changes; sensors without one are
 * left out, so an empty list means none.
 */
internal class FirmwareCollector(
    private val scope: ProducerScope<List<String>>,
    private val flows: Map<StateFlow<*>, Job>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        scope.send(flows.keys.mapNotNull { it.value as String? })
    }
}
