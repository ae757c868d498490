/*
 * Adapts a Preferences flow into a flow of RecordingSettings; each collect wraps the given
 * collector and subscribes upstream once.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecordingSettingsFlow(private val upstream: Flow<Preferences>) : Flow<RecordingSettings> {
    override suspend fun collect(collector: FlowCollector<RecordingSettings>) {
        upstream.collect(RecordingSettingsFlowCollector(collector))
    }
}
