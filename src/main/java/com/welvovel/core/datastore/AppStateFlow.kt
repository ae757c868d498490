/*
 * Exposes a Preferences flow as a flow of AppStateSettings by collecting the source through an
 * AppStateFlowCollector.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppStateFlow(private val source: Flow<Preferences>) : Flow<AppStateSettings> {
    override suspend fun collect(collector: FlowCollector<AppStateSettings>) {
        // Every collect call collects the source again through a new adapter.
        source.collect(AppStateFlowCollector(collector))
    }
}
