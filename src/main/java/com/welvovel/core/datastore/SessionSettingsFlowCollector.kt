/*
 * Turns each Preferences snapshot into a LocalSessionSettings and passes it straight to the
 * downstream collector, one output per input.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class SessionSettingsFlowCollector(private val downstream: FlowCollector<LocalSessionSettings>, private val manager: DataStoreManager) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Missing keys get per-field defaults: scoped ids fall back to the local user's ids, then
        // to -1L or ""; tokens stay null; sync times start at 0L; appVersion uses
        // manager.currentAppVersion, read again for each snapshot. Example: with only
        // LOCAL_USER_ID=7 stored, scopedEntityId is 7, scopedEntityServerId is "" and the type is
        // "User".
        val session = LocalSessionSettings(
            userId = value[DataStoreManager.LOCAL_USER_ID] ?: -1L,
            scopedEntityId = value[DataStoreManager.SCOPED_ENTITY_ID] ?: value[DataStoreManager.LOCAL_USER_ID] ?: -1L,
            scopedEntityServerId = value[DataStoreManager.SCOPED_ENTITY_SERVER_ID] ?: value[DataStoreManager.LOCAL_USER_SERVER_ID] ?: "",
            scopedEntityType = value[DataStoreManager.SCOPED_ENTITY_TYPE] ?: "User",
            jwtToken = value[DataStoreManager.JWT_TOKEN],
            renewalToken = value[DataStoreManager.RENEWAL_TOKEN],
            lastManagementSync = value[DataStoreManager.LAST_MANAGEMENT_SYNC] ?: 0L,
            lastDataSync = value[DataStoreManager.LAST_DATA_SYNC] ?: 0L,
            serverAccountId = value[DataStoreManager.SERVER_ACCOUNT_ID] ?: "",
            localDeviceId = value[DataStoreManager.LOCAL_DEVICE_ID] ?: "",
            serverUserId = value[DataStoreManager.SERVER_USER_ID] ?: "",
            localAccountId = value[DataStoreManager.LOCAL_ACCOUNT_ID] ?: 0L,
            metricUnitSystem = value[DataStoreManager.METRIC_UNIT_SYSTEM] ?: true,
            betaTester = value[DataStoreManager.BETA_TESTER] ?: false,
            appVersion = value[DataStoreManager.APP_VERSION] ?: manager.currentAppVersion
        )

        // Suspends until downstream has handled the session, so the next snapshot isn't mapped
        // before then.
        downstream.emit(session)
    }
}
