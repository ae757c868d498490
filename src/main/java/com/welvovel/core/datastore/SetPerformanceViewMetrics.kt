/*
 * Replaces one of four metric-set preferences, chosen by matching the given key against each
 * preference key's name.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

// Keys that match none of the metric sets are ignored.
fun MutablePreferences.setPerformanceViewMetrics(key: String, metrics: List<String>) {
    // Matching is on the key's string name, so callers pass a name such as
    // STRENGTH_PERFORMANCE_METRICS.name rather than the key itself.
    when (key) {
        DataStoreManager.STRENGTH_PERFORMANCE_METRICS.name -> {
            // The list is copied into a new set, so duplicate entries collapse and the stored set
            // replaces the previous one instead of merging with it.
            this[DataStoreManager.STRENGTH_PERFORMANCE_METRICS] = mutableSetOf<String>().apply { addAll(metrics) }
        }
        DataStoreManager.STRENGTH_FLYWHEEL_PERFORMANCE_METRICS.name -> {
            this[DataStoreManager.STRENGTH_FLYWHEEL_PERFORMANCE_METRICS] = mutableSetOf<String>().apply { addAll(metrics) }
        }
        DataStoreManager.WEIGHTLIFTING_PERFORMANCE_METRICS.name -> {
            this[DataStoreManager.WEIGHTLIFTING_PERFORMANCE_METRICS] = mutableSetOf<String>().apply { addAll(metrics) }
        }
        DataStoreManager.JUMP_PERFORMANCE_METRIC.name -> {
            this[DataStoreManager.JUMP_PERFORMANCE_METRIC] = mutableSetOf<String>().apply { addAll(metrics) }
        }
    }
}
