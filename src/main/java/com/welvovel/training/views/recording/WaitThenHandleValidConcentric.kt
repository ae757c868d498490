package com.welvovel.training.views.recording

import com.welvovel.core.sensor.model.sensorDto.RepetitionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Called when not every sensor has reported a valid concentric phase yet. Waits
 * [waitForSecondRepTimeoutMillis] ms for the remaining sensors, then handles the rep.
 */
private suspend fun RecordRepsViewModel.waitThenHandleValidConcentric(
    it: CoroutineScope,
    event: RepetitionEvent,
    isLightMode: Boolean,
) {
    // After the timeout the rep is handled with whatever sensors have reported, so one silent
    // sensor does not block it.
    delay(waitForSecondRepTimeoutMillis)
    handleValidConcentric(it, event, isLightMode)
}
