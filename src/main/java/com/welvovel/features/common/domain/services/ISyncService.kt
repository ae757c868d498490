/*
 * Contract for one sync pass, reporting its outcome as a WorkManager result.
 */
package com.welvovel.features.common.domain.services

import androidx.work.ListenableWorker

interface ISyncService {
    fun sync(serverUpdated: Long): ListenableWorker.Result
}
