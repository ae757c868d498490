/*
 * Collects the sensor's repetition flow, passing each event to a RepetitionEventCollector that
 * launches its follow-up work in this scope.
 */
package com.welvovel.training.views.recording

import com.welvovel.core.sensor.Sensor
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.listenToRepEvents(
    sensor: Sensor,
    model: RecordRepsViewModel,
    isLightMode: Boolean,
) {
    sensor.sensorRepState.collect(
        RepetitionEventCollector(
            isLightMode = isLightMode,
            viewModel = model,
            launchScope = this
        )
    )
}
