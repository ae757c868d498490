/*
 * Reads metricUnitSystem from the first session settings value on the IO dispatcher and stores it
 * on the view model, suspending until done.
 */
package com.welvovel.history.historyDetail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

suspend fun CoroutineScope.loadMetricUnitSystem(model: HistoryDetailViewModel) {
    model.isMetricUnitSystem = async(Dispatchers.IO) {
        model.dataStoreManager.sessionSettings.first().metricUnitSystem
    }.await()
}
