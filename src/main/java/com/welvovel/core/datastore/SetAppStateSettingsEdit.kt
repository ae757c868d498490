/*
 * Preferences edit that writes the login and screen-lock flags together, so both values change in
 * the same transaction.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * The values are captured when the edit is built and written only when it runs.
 */
internal class SetAppStateSettingsEdit(
  private val loggedIn: Boolean,
  private val screenLocked: Boolean,
) : suspend (MutablePreferences) -> Unit {
  override suspend fun invoke(p1: MutablePreferences) {
    p1[DataStoreManager.LOGGED_IN] = loggedIn
    p1[DataStoreManager.SCREEN_LOCKED] = screenLocked
  }
}
