/*
 * Debounces events across the whole process. One shared timestamp lets an event run only when at
 * least waitMillisForNext ms have passed since the previous call.
 */
package com.welvovel.features.common.utils

import android.content.ContentValues.TAG
import android.util.Log

object MultipleEventsCutter {

    private var lastEventTimeMs: Long = 0

    private fun getNow(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Only processes one event in [waitMillisForNext], ignores all subsequent clicks
     */
    fun processEvent(waitMillisForNext: Int = 1000, event: () -> Unit) {
        Log.i(TAG, "Time Difference between last click event: ${getNow() - lastEventTimeMs}")
        if (getNow() - lastEventTimeMs >= waitMillisForNext) {
            event.invoke()
        }
        // The timestamp is updated even for dropped events. With 1000 ms, calls 600 ms apart keep
        // being dropped.
        lastEventTimeMs = getNow()
    }

}
