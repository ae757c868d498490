/*
 * Records the manager's currentAppVersion as the version the user confirmed, overwriting any
 * earlier confirmation.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.edit

suspend fun DataStoreManager.setUserConfirmedAppVersionPreference(){
    settingsDataStore.edit { preferences ->
        preferences[DataStoreManager.APP_VERSION_USER_CONFIRMED] = currentAppVersion
    }
}
