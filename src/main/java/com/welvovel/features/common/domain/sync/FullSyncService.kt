package com.welvovel.features.common.domain.sync

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.welvovel.features.common.domain.services.DataSyncService
import com.welvovel.features.common.domain.services.ManagementSyncService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Service to manage the full sync between the android app and the android OS.
 *
 * Like [PartialSyncService], it hands the OS a sync adapter built with the management and data
 * sync services; the sync type and start time come with each request.
 * */
@AndroidEntryPoint
class FullSyncService : Hilt_FullSyncService() {
    @Inject
    lateinit var managementSyncService: ManagementSyncService

    @Inject
    lateinit var dataSyncService: DataSyncService

    override fun onCreate() {
        super.onCreate()
        Log.i(FullSyncService::class.simpleName, "Created Full sync service")
        synchronized(sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = PartialServerSyncAdapter(
                    applicationContext,
                    true,
                    managementSyncService,
                    dataSyncService
                )
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return sSyncAdapter?.syncAdapterBinder ?: throw IllegalStateException()
    }

    companion object {
        /** Invisible singleton sync adapter instance. */
        private var sSyncAdapter: PartialServerSyncAdapter? = null

        /** Lock used for all synchronization. */
        private val sSyncAdapterLock = Any()
    }
}
