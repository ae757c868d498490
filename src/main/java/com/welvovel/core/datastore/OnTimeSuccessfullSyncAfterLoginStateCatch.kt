/*
 * Matches the shape of a flow catch action: it emits nothing and rethrows the error, so every read
 * failure propagates unchanged.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class OnTimeSuccessfullSyncAfterLoginStateCatch :
    suspend (FlowCollector<Preferences>, Throwable) -> Unit {
  override suspend fun invoke(p1: FlowCollector<Preferences>, p2: Throwable) {
    throw p2
  }
}
