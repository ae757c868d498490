/*
 * Preferences edit that stores the manager's currentAppVersion under APP_VERSION and replaces any
 * earlier value.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetCurrentAppVersionEdit(
  private val manager: DataStoreManager,
) : suspend (MutablePreferences) -> Unit {
  /**
   * The version is read from the manager when the edit runs, not when it is constructed.
   */
  override suspend fun invoke(p1: MutablePreferences) {
    p1[DataStoreManager.APP_VERSION] = manager.currentAppVersion
  }
}
