/*
 * Resets the supplied MutablePreferences to a logged-out state by deleting identity, token, sync
 * and account keys, then writing fixed Boolean values; removing an absent key simply does nothing.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

public object LogoutPreferences {
  internal suspend fun logoutPreferences(prefs: MutablePreferences) {
    prefs.remove(DataStoreManager.SCOPED_ENTITY_ID)
    prefs.remove(DataStoreManager.SCOPED_ENTITY_SERVER_ID)
    prefs.remove(DataStoreManager.SCOPED_ENTITY_TYPE)
    prefs.remove(DataStoreManager.LOCAL_USER_ID)

    prefs.remove(DataStoreManager.JWT_TOKEN)
    prefs.remove(DataStoreManager.RENEWAL_TOKEN)

    prefs.remove(DataStoreManager.LAST_MANAGEMENT_SYNC)
    prefs.remove(DataStoreManager.LAST_DATA_SYNC)
    prefs.remove(DataStoreManager.SERVER_ACCOUNT_ID)
    prefs.remove(DataStoreManager.SERVER_USER_ID)

    prefs.remove(DataStoreManager.LOCAL_ACCOUNT_ID)
    prefs.remove(DataStoreManager.LOCAL_DEVICE_ID)

    // Settings return to defaults by value rather than by removal: metric units on, beta off.
    prefs[DataStoreManager.METRIC_UNIT_SYSTEM] = true
    prefs[DataStoreManager.BETA_TESTER] = false

    // Session flags are written false, so readers see false instead of an absent key.
    prefs[DataStoreManager.LOGGED_IN] = false
    prefs[DataStoreManager.ONE_SUCCESSFULL_SYNC_AFTER_LOGIN] = false
    prefs[DataStoreManager.SCREEN_LOCKED] = false
  }
}
