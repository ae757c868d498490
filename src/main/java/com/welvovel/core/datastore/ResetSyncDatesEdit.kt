/*
 * Preferences edit that sets both last-sync timestamps to zero in one transaction, so both are
 * cleared together.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class ResetSyncDatesEdit : suspend (MutablePreferences) -> Unit {
  override suspend fun invoke(p1: MutablePreferences) {
    p1[DataStoreManager.LAST_DATA_SYNC] = 0L
    p1[DataStoreManager.LAST_MANAGEMENT_SYNC] = 0L
  }
}
