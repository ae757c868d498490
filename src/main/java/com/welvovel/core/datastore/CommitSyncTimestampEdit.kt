/*
 * Preferences edit block that overwrites the last commit sync time with the given instant.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import java.time.Instant

internal class CommitSyncTimestampEdit(private val timestamp: Instant) : suspend (MutablePreferences) -> Unit {

    /**
     * Stored as epoch milliseconds, so any sub-millisecond part of the instant is dropped.
     */
    override suspend operator fun invoke(preferences: MutablePreferences) : Unit = preferences.set(
        DataStoreManager.LAST_COMMIT_SYNC,
        this.timestamp.toEpochMilli(),
    )

}
