/*
 * Persists the list of summary-chart items for one of four chart keys, chosen by matching keyName
 * against each key's name. The write runs in one DataStore edit transaction, so an unknown name
 * throws inside the transform and nothing is stored.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.edit

suspend fun DataStoreManager.setSummaryChartPreference(keyName: String, items: List<String>) {
    settingsDataStore.edit { preferences ->
        when (keyName) {
            DataStoreManager.STRENGTH_SUMMARY_CHARTS.name -> {
                // Items are copied into a set, so duplicates collapse: ["a","a","b"] stores
                // {"a","b"}. An empty list stores an empty set rather than removing the key.
                preferences[DataStoreManager.STRENGTH_SUMMARY_CHARTS] = mutableSetOf<String>().apply {
                    addAll(items)
                }
            }
            DataStoreManager.STRENGTH_FLYWHEEL_SUMMARY_CHARTS.name -> {
                preferences[DataStoreManager.STRENGTH_FLYWHEEL_SUMMARY_CHARTS] = mutableSetOf<String>().apply {
                    addAll(items)
                }
            }
            DataStoreManager.WEIGHTLIFTING_SUMMARY_CHARTS.name -> {
                preferences[DataStoreManager.WEIGHTLIFTING_SUMMARY_CHARTS] = mutableSetOf<String>().apply {
                    addAll(items)
                }
            }
            DataStoreManager.JUMP_SUMMARY_CHARTS.name -> {
                preferences[DataStoreManager.JUMP_SUMMARY_CHARTS] = mutableSetOf<String>().apply {
                    addAll(items)
                }
            }
            else -> { throw IllegalArgumentException("Key must be one of the above") }
        }
    }
}
