/*
 * Suspends until the session settings flow emits once, then returns its metricUnitSystem flag.
 */
package com.welvovel.training.views.recording

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class MetricValueLookup(private val viewModel: RecordingViewModel) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean = viewModel.dataStoreManager.sessionSettings.first().metricUnitSystem
}
