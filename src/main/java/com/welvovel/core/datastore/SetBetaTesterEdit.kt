/*
 * Preferences edit that writes the given flag to BETA_TESTER and overwrites whatever value was
 * stored there before.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetBetaTesterEdit(
  private val state: Boolean,
) : suspend (MutablePreferences) -> Unit {
  override suspend fun invoke(p1: MutablePreferences) {
    p1[DataStoreManager.BETA_TESTER] = state
  }
}
