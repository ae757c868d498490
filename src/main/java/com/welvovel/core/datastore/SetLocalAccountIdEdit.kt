/*
 * Preferences edit that stores the given account id as a Long under LOCAL_ACCOUNT_ID and replaces
 * any earlier value.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetLocalAccountIdEdit(
  private val accountId: Long,
) : suspend (MutablePreferences) -> Unit {
  override suspend fun invoke(p1: MutablePreferences) {
    p1[DataStoreManager.LOCAL_ACCOUNT_ID] = accountId
  }
}
