/*
 * Saves the text-to-speech rate as a float, replacing any stored value in one edit.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.edit

suspend fun DataStoreManager.setTextToSpeechRatePreference(value: Float) {
    settingsDataStore.edit { preferences ->
        preferences[DataStoreManager.TEXT_TO_SPEECH_RATE] = value
    }
}
