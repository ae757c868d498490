/*
 * Stores the given flag under the key for one successful sync after login.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setOneSuccessfullSyncAfterLoggedIN(state: Boolean) {
    this[DataStoreManager.ONE_SUCCESSFULL_SYNC_AFTER_LOGIN] = state
}
