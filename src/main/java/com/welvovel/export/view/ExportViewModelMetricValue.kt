package com.welvovel.export.view

import kotlinx.coroutines.flow.first

/**
 * Returns the metric unit flag from the first session settings emission.
 */
suspend fun ExportViewModel.metricValue(): Boolean {
    return dataStoreManager.sessionSettings.first().metricUnitSystem
}
