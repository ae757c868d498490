/*
 * Suspends until the data store's session settings flow emits, then returns only that first value.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.core.datastore.LocalSessionSettings

import kotlinx.coroutines.flow.first

class MetricValueReader(
    private val viewModel: WorkoutCreationViewModel
) {
    suspend operator fun invoke(): LocalSessionSettings =
        viewModel.dataStoreManager.sessionSettings.first()
}
