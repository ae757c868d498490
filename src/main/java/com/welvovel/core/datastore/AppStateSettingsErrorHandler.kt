/*
 * Shaped like a Flow catch block, it rethrows, so read failures reach the collector unchanged.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Rethrows any error raised while reading the preferences flow.
internal suspend fun FlowCollector<Preferences>.appStateSettingsErrorHandler(it: Throwable): Unit {
    throw it
}
