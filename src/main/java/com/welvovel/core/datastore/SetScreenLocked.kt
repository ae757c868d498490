/*
 * Marks the screen as locked and leaves the scoped entity fields as they are.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setScreenLocked() {
    this[DataStoreManager.SCREEN_LOCKED] = true
}
