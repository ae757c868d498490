/*
 * Adapts a Preferences flow into a flow of UserSettings by mapping each upstream snapshot; every
 * collect starts a separate upstream collection.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserSettingsFlow(private val upstream: Flow<Preferences>) : Flow<UserSettings> {
    override suspend fun collect(collector: FlowCollector<UserSettings>) {
        upstream.collect(UserSettingsFlowCollector(collector))
    }
}
