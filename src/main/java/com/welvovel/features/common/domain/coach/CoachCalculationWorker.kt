/*
 * A WorkManager job that Hilt builds with its context and parameters supplied at creation; doWork
 * reports success at once, without reading input data or touching any other state.
 */
package com.welvovel.features.common.domain.coach

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

@HiltWorker
class CoachCalculationWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted parameters: WorkerParameters
) : CoroutineWorker(appContext, parameters) {

    override suspend fun doWork(): Result {
        return Result.success()
    }
}
