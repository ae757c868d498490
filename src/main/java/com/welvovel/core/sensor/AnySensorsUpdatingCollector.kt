/*
 * Emits one boolean per incoming list of booleans: true if any entry is true, and false for an
 * empty list.
 */
package com.welvovel.core.sensor

import kotlinx.coroutines.flow.FlowCollector

internal class AnySensorsUpdatingCollector(private val unsafeFlow: FlowCollector<Boolean>) :
    FlowCollector<List<Boolean>> {
    override suspend fun emit(value: List<Boolean>) {
        unsafeFlow.emit(value.any { it })
    }
}
