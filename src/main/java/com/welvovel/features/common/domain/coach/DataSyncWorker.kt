/*
 * A WorkManager background sync job: doWork reads a last-update timestamp from the job's input
 * data and passes it to the sync service, and the service's result becomes the job's outcome.
 */
package com.welvovel.features.common.domain.coach

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.welvovel.features.common.domain.services.DataSyncService
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import javax.inject.Inject

@HiltWorker
class DataSyncWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted parameters: WorkerParameters
) : CoroutineWorker(appContext, parameters) {

    @Inject 
    lateinit var dataSyncService: DataSyncService

    override suspend fun doWork(): Result {
        // If the job was enqueued without a "lastUpdate" entry, 0L is used instead.
        val lastSyncTime = inputData.getLong("lastUpdate", 0L)
        return dataSyncService.sync(lastSyncTime)
    }
}
