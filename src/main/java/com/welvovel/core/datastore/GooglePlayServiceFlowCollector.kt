/*
 * Emits the stored availability flag for each snapshot; an absent key yields true, so an unknown
 * state reads as available.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class GooglePlayServiceFlowCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[DataStoreManager.GOOGLE_PLAY_SERVICE_AVAILABLE] ?: true)
    }
}
