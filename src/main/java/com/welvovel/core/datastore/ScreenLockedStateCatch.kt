/*
 * Flow catch handler with the same behaviour as the other catch classes: it emits nothing and
 * simply rethrows the error.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class ScreenLockedStateCatch :
    suspend (FlowCollector<Preferences>, Throwable) -> Unit {
  override suspend fun invoke(p1: FlowCollector<Preferences>, p2: Throwable) {
    throw p2
  }
}
