/*
 * Catch-style handler for a preferences flow that emits no fallback value and rethrows the caught
 * error to the collector.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class RecordingSettingsCatch :
    suspend (FlowCollector<Preferences>, Throwable) -> Unit {
  override suspend fun invoke(p1: FlowCollector<Preferences>, p2: Throwable) {
    throw p2
  }
}
