/*
 * Adapts each Preferences snapshot into an AppStateSettings and passes it downstream to the
 * wrapped collector.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AppStateFlowCollector(private val collector: FlowCollector<AppStateSettings>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A flag absent from the snapshot reads as false, so an empty store yields settings with
        // every flag false.
        val appStateSettings = AppStateSettings(
            loggedIn = value[DataStoreManager.LOGGED_IN] ?: false,
            screenLocked = value[DataStoreManager.SCREEN_LOCKED] ?: false,
            loading = value[DataStoreManager.LOADING] ?: false
        )
        collector.emit(appStateSettings)
    }
}
