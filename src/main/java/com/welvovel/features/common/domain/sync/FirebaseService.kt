package com.welvovel.features.common.domain.sync

import android.util.Log
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.KeyDTO
import com.google.firebase.messaging.RemoteMessage
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.features.common.domain.coach.CoachCalculationWorker
import com.welvovel.features.common.domain.coach.DataSyncWorker
import com.welvovel.features.common.domain.coach.ManagementSyncWorker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Receives the push token and the push messages of Firebase Cloud Messaging.
 *
 * A new token is sent to the server for this device, and a message starts a full sync, so changes
 * made elsewhere reach this device.
 * */
@AndroidEntryPoint
class FirebaseService : Hilt_FirebaseService() {
    @Inject
    lateinit var apiService: ServerApiService

    @Inject
    lateinit var dataStoreManager: DataStoreManager

    /**
     * Firebase calls this on a background thread, so blocking until the server answered is fine.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        runBlocking {
            val deviceId = dataStoreManager.sessionSettings.first().localDeviceId
            apiService.apiRequest { setPushToken(deviceId, KeyDTO(token)) }
        }
    }

    /**
     * Starts the same "fullSync" chain as the app start: management sync, then data sync, then
     * coach calculation. Only a logged-in app syncs.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.i(FirebaseService::class.simpleName, "Message received, starting sync")
        runBlocking {
            if (!dataStoreManager.loggedInState.first()) return@runBlocking
            val settings = dataStoreManager.sessionSettings.first()
            WorkManager.getInstance(applicationContext).beginUniqueWork(
                "fullSync",
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(ManagementSyncWorker::class.java)
                    .setInputData(Data.Builder().putLong("lastUpdate", settings.lastManagementSync).build())
                    .build()
            ).then(
                OneTimeWorkRequest.Builder(DataSyncWorker::class.java)
                    .setInputData(Data.Builder().putLong("lastUpdate", settings.lastDataSync).build())
                    .build()
            ).then(OneTimeWorkRequest.Builder(CoachCalculationWorker::class.java).build()).enqueue()
        }
    }
}
