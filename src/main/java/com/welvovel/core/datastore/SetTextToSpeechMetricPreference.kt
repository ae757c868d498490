/*
 * Stores the spoken metric for one of four text-to-speech keys, picked by comparing keyName with
 * each key's name inside one DataStore edit.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.edit

suspend fun DataStoreManager.setTextToSpeechMetricPreference(keyName: String, metric: String) {
    // A name that matches none of the keys throws inside the transform, so edit stores nothing and
    // the exception reaches the caller.
    settingsDataStore.edit { preferences ->
        when (keyName) {
            DataStoreManager.STRENGTH_TEXT_TO_SPEECH_METRIC.name -> {
                // Each branch overwrites only its own key's previous value and leaves the other
                // keys untouched.
                preferences[DataStoreManager.STRENGTH_TEXT_TO_SPEECH_METRIC] = metric
            }
            DataStoreManager.STRENGTH_FLYWHEEL_TEXT_TO_SPEECH_METRIC.name -> {
                preferences[DataStoreManager.STRENGTH_FLYWHEEL_TEXT_TO_SPEECH_METRIC] = metric
            }
            DataStoreManager.WEIGHTLIFTING_TEXT_TO_SPEECH_METRIC.name -> {
                preferences[DataStoreManager.WEIGHTLIFTING_TEXT_TO_SPEECH_METRIC] = metric
            }
            DataStoreManager.JUMP_TEXT_TO_SPEECH_METRIC.name -> {
                preferences[DataStoreManager.JUMP_TEXT_TO_SPEECH_METRIC] = metric
            }
            else -> { throw IllegalArgumentException("Key must be one of the above") }
        }
    }
}
