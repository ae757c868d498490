/*
 * Stores the given flag as the metric unit system preference.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setMetricUnitSystem(state: Boolean) {
    this[DataStoreManager.METRIC_UNIT_SYSTEM] = state
}
