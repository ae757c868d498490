/*
 * Sets the primary metric for one of four exercise kinds by matching the given key against each
 * preference key's name.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setPrimaryMetric(key: String, metric: String) {
    // An unknown key throws IllegalArgumentException, unlike the metric-set setter, which skips
    // it.
    when(key) {
        DataStoreManager.STRENGTH_PRIMARY_METRIC.name -> this[DataStoreManager.STRENGTH_PRIMARY_METRIC] = metric
        DataStoreManager.STRENGTH_FLYWHEEL_PRIMARY_METRIC.name -> this[DataStoreManager.STRENGTH_FLYWHEEL_PRIMARY_METRIC] = metric
        DataStoreManager.WEIGHTLIFTING_PRIMARY_METRIC.name -> this[DataStoreManager.WEIGHTLIFTING_PRIMARY_METRIC] = metric
        DataStoreManager.JUMP_PRIMARY_METRIC.name -> this[DataStoreManager.JUMP_PRIMARY_METRIC] = metric
        else -> { throw IllegalArgumentException("Key must be one of the above")}
    }
}
