/*
 * Pairs two Long values, one for data sync and one for commit sync.
 */
package com.welvovel.core.datastore

data class LocalUpdateTimeStamps(
    val lastDataSyncDate: Long,
    val lastCommitSyncDate: Long)
