/*
 * It has the same catch-block shape as the sibling handlers: the exception passes through
 * untouched and no preference value is emitted.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Rethrows any error raised while reading the preferences flow.
internal suspend fun FlowCollector<Preferences>.lastUncommitOrDataSyncDateErrorHandler(it: Throwable): Unit {
    throw it
}
