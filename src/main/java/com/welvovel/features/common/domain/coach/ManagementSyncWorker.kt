/*
 * A WorkManager sync job for management data: Hilt supplies the context and parameters at creation
 * and the sync service through the constructor, and doWork passes the stored timestamp to that
 * service.
 */
package com.welvovel.features.common.domain.coach

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.welvovel.features.common.domain.services.ManagementSyncService
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

@HiltWorker
class ManagementSyncWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted parameters: WorkerParameters,
    private val managementSyncService: ManagementSyncService
) : CoroutineWorker(appContext, parameters) {

    override suspend fun doWork(): androidx.work.ListenableWorker.Result {
        // An absent "lastUpdate" key gives 0L; the service's Result is returned unchanged.
        val lastSyncTime = inputData.getLong("lastUpdate", 0L)
        return managementSyncService.sync(lastSyncTime)
    }
}
