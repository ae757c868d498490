/*
 * Rethrows any error raised upstream of a preferences flow, so no default preferences are emitted
 * in its place.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SessionSettingsCatch : suspend (FlowCollector<Preferences>, Throwable) -> Unit
    {
  override suspend fun invoke(p1: FlowCollector<Preferences>, p2: Throwable) {
    throw p2
  }
}
