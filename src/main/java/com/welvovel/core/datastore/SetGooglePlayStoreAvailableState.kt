/*
 * Writes one Boolean flag into caller-supplied MutablePreferences and does no I/O, so persistence
 * depends on the caller.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

public object SetGooglePlayStoreAvailableState {
  internal suspend fun setGooglePlayStoreAvailableState(prefs: MutablePreferences, state: Boolean) {
    prefs[DataStoreManager.GOOGLE_PLAY_SERVICE_AVAILABLE] = state
  }
}
