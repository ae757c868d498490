/*
 * Usable as a Flow catch body, it emits nothing and hands the exception back to the collector.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Rethrows any error raised while reading the preferences flow.
internal suspend fun FlowCollector<Preferences>.isGooglePlayServiceAvailableErrorHandler(it: Throwable): Unit {
    throw it
}
