/*
 * Adapts a Preferences flow into a flow of LocalSessionSettings, rebuilding the session from every
 * upstream snapshot.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SessionSettingsFlow(private val upstream: Flow<Preferences>, private val manager: DataStoreManager) : Flow<LocalSessionSettings> {
    override suspend fun collect(collector: FlowCollector<LocalSessionSettings>) {
        // Each collect call subscribes upstream once through a new mapper.
        upstream.collect(SessionSettingsFlowCollector(collector, manager))
    }
}
