/*
 * Wraps a flow of nullable users as a Flow of its own and hands each upstream value, null
 * included, to the downstream collector in order.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ScopedUserMapFlow(
    private val flow: Flow<User?>,
) : Flow<User?> {
    override suspend fun collect(collector: FlowCollector<User?>) {
        // Each call to collect starts a new collection of the wrapped flow.
        flow.collect(
            object : FlowCollector<User?> {
                override suspend fun emit(value: User?) {
                    // The filtered list is not used; the user is emitted unchanged.
                    value?.apply {
                        workouts.filter { !it.deleted }.map { it }
                    }
                    // This emit suspends until the downstream collector has handled the value.
                    collector.emit(value)
                }
            },
        )
    }
}
