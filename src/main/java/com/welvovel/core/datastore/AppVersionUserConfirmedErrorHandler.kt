/*
 * Matches a catch handler's shape, and rethrowing makes a failed read stop the flow without any
 * default.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Rethrows any error raised while reading the preferences flow.
internal suspend fun FlowCollector<Preferences>.appVersionUserConfirmedErrorHandler(it: Throwable): Unit {
    throw it
}
