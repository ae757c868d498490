/*
 * Maps each Preferences snapshot to a UserSettings that holds only the local user id, which is -1L
 * when that key was never stored.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class UserSettingsFlowCollector(private val downstream: FlowCollector<UserSettings>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(
            UserSettings(
                localId = value[DataStoreManager.LOCAL_USER_ID] ?: -1L,
            )
        )
    }
}
