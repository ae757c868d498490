/*
 * Waits waitForSecondRepTimeoutMillis, then adds a weightlifting eccentric to the current
 * concentric rep.
 */
package com.welvovel.training.views.recording

import android.util.Log
import kotlinx.coroutines.delay

suspend fun RecordRepsViewModel.waitForSecondWLRep() {
    println("Launch Wait for second WL Rep")
    // Cancelling the coroutine during this delay skips the eccentric step.
    delay(waitForSecondRepTimeoutMillis)
    Log.i(RecordRepsViewModel.TAG, "After Wait for Second WL Rep")

    addWeightliftingEccentricToCurrentConcentricRep()
}
