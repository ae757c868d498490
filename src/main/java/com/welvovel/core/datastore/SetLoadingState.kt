/*
 * Sets the LOADING flag on the given MutablePreferences, and any saving is up to the caller.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

public object SetLoadingState {
  internal suspend fun setLoadingState(prefs: MutablePreferences, state: Boolean) {
    prefs[DataStoreManager.LOADING] = state
  }
}
