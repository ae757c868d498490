/*
 * Preferences edit block that overwrites the last data sync time with the given instant.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import java.time.Instant

internal class DataSyncTimestampEdit(private val timestamp: Instant) : suspend (MutablePreferences) -> Unit {

    /**
     * Stored as epoch milliseconds, which LocalUpdateTimeStampsFlow reads back with 0 as its
     * default.
     */
    override suspend operator fun invoke(preferences: MutablePreferences) : Unit = preferences.set(
        DataStoreManager.LAST_DATA_SYNC,
        this.timestamp.toEpochMilli(),
    )

}
