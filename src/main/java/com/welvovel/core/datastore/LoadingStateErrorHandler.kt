/*
 * Rethrowing inside a catch-shaped extension means a read failure ends collection, and nothing
 * substitutes for the lost value.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Rethrows any error raised while reading the preferences flow.
internal suspend fun FlowCollector<Preferences>.loadingStateErrorHandler(it: Throwable): Unit {
    throw it
}
