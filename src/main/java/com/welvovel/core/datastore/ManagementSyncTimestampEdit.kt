/*
 * Preferences edit block that overwrites the last management sync time with the given instant.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import java.time.Instant

internal class ManagementSyncTimestampEdit(private val timestamp: Instant) : suspend (MutablePreferences) -> Unit {

    /**
     * Epoch milliseconds, so any sub-millisecond part of the instant is dropped.
     */
    override suspend operator fun invoke(preferences: MutablePreferences) : Unit = preferences.set(
        DataStoreManager.LAST_MANAGEMENT_SYNC,
        this.timestamp.toEpochMilli(),
    )

}
