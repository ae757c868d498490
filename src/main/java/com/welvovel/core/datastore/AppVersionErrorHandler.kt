/*
 * Fits a Flow catch block but emits nothing, so the same exception propagates to the collector.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Rethrows any error raised while reading the preferences flow.
internal suspend fun FlowCollector<Preferences>.appVersionErrorHandler(it: Throwable): Unit {
    throw it
}
