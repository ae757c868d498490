/*
 * Logs the bare text "Error" at info level under MainActivity's simple name when a navigation flow
 * fails.
 */
package com.welvovel

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

@Suppress("RedundantSuspendModifier")
internal suspend fun FlowCollector<Any>.logNavigationError(e: Throwable) {
    Log.i(
        MainActivity::class.simpleName,
        "Error"
    )
}
