/*
 * Logs a fixed info message under MainActivity's simple name whenever a top bar action fails to
 * resolve.
 */
package com.welvovel

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

@Suppress("RedundantSuspendModifier")
internal suspend fun FlowCollector<Any>.logUnresolvedTopBarAction(e: Throwable) {
    Log.i(
        MainActivity::class.simpleName,
        "Error: Couldn't resolve topBarAction"
    )
}
