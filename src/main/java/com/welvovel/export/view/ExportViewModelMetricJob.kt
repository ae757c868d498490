package com.welvovel.export.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Assigns once; isMetricUnitSystem will not track later changes to the session settings.
 */
suspend fun ExportViewModel.metricJob() {
    coroutineScope {
        val metricValue = async(Dispatchers.IO) {
            metricValue()
        }
        this@metricJob.isMetricUnitSystem = metricValue.await()
    }
}
