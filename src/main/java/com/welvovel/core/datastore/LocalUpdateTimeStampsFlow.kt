/*
 * Turns each preferences snapshot from upstream into a LocalUpdateTimeStamps value holding the
 * data sync and commit sync times, and collects upstream only when this flow is collected.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LocalUpdateTimeStampsFlow( private val upstream: Flow<Preferences> ) : Flow<LocalUpdateTimeStamps> {

    override suspend fun collect(collector: FlowCollector<LocalUpdateTimeStamps>) {
        this.upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<LocalUpdateTimeStamps>) : FlowCollector<Preferences> {

        override suspend fun emit(value: Preferences) {
            // A missing key becomes 0L, so a store that has never synced emits (0, 0) rather than
            // failing.
            LocalUpdateTimeStamps(
                value[DataStoreManager.LAST_DATA_SYNC] ?: 0L,
                value[DataStoreManager.LAST_COMMIT_SYNC] ?: 0L,
            ).run {
                this@Collector.downstream.emit(this)
            }
        }

    }

}
