/*
 * Exposes the stored Google Play services availability flag as a Boolean flow, one value per
 * upstream Preferences snapshot.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GooglePlayServiceFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(GooglePlayServiceFlowCollector(collector))
    }
}
