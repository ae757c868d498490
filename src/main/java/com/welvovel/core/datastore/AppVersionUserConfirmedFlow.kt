/*
 * Maps each preferences snapshot from the upstream flow to the stored confirmed app version, so
 * collecting this flow collects upstream and forwards one value per snapshot.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AppVersionUserConfirmedFlow(private val upstream: Flow<Preferences>) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        this.upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<String?>) : FlowCollector<Preferences> {

        override suspend fun emit(value: Preferences) {
            // Emits null when the key has never been written.
            this.downstream.emit(
                value[DataStoreManager.APP_VERSION_USER_CONFIRMED]
            )
        }

    }

}
