/*
 * This catch-shaped handler rethrows, so a read error surfaces to the collector rather than
 * yielding a value.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Rethrows any error raised while reading the preferences flow.
internal suspend fun FlowCollector<Preferences>.lastDataSyncDateErrorHandler(it: Throwable): Unit {
    throw it
}
