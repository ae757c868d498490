/*
 * Wraps a flow of boolean lists so that each list reaches collectors as one boolean, through
 * AnySensorsUpdatingCollector.
 */
package com.welvovel.core.sensor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AnySensorsUpdatingFlow(val narrow: Flow<List<Boolean>>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        narrow.collect(AnySensorsUpdatingCollector(collector))
}
