/*
 * Shaped for a Flow catch block, it rethrows, so the collector sees the failure instead of a login
 * value.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Rethrows any error raised while reading the preferences flow.
internal suspend fun FlowCollector<Preferences>.loggedInStateErrorHandler(it: Throwable): Unit {
    throw it
}
