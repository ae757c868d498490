/*
 * Saves the list of feedback-view items for one of four video feedback keys, choosing the key
 * whose name equals keyName. All the work happens in one DataStore edit, so an unrecognised name
 * throws inside the transform and leaves the stored data unchanged.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.edit

suspend fun DataStoreManager.setVideoFeedbackViewItemsPreference(keyName: String, items: List<String>){
    settingsDataStore.edit { preferences ->
        when (keyName) {
            DataStoreManager.STRENGTH_VIDEO_FEEDBACKVIEW.name -> {
                // Copying into a set drops repeats, so ["x","y","x"] becomes {"x","y"}. An empty
                // list stores an empty set and keeps the key present.
                preferences[DataStoreManager.STRENGTH_VIDEO_FEEDBACKVIEW] = mutableSetOf<String>().apply {
                    addAll(items)
                }
            }
            DataStoreManager.STRENGTH_FLYWHEEL_VIDEO_FEEDBACKVIEW.name -> {
                preferences[DataStoreManager.STRENGTH_FLYWHEEL_VIDEO_FEEDBACKVIEW] = mutableSetOf<String>().apply {
                    addAll(items)
                }
            }
            DataStoreManager.WEIGHTLIFTING_VIDEO_FEEDBACKVIEW.name -> {
                preferences[DataStoreManager.WEIGHTLIFTING_VIDEO_FEEDBACKVIEW] = mutableSetOf<String>().apply {
                    addAll(items)
                }
            }
            DataStoreManager.JUMP_VIDEO_FEEDBACKVIEW.name -> {
                preferences[DataStoreManager.JUMP_VIDEO_FEEDBACKVIEW] = mutableSetOf<String>().apply {
                    addAll(items)
                }
            }
            else -> { throw IllegalArgumentException("Key must be one of the above") }
        }
    }
}
