package com.welvovel.features.common.domain.sync

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.welvovel.features.common.domain.services.DataSyncService
import com.welvovel.features.common.domain.services.ManagementSyncService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Service to manage the auto sync communication in between the android app and the android OS.
 *
 * This service is called by the OS to get access to the sync adapter. Once requested the sync adapter
 * is created with all required services. Thus the sync adapter will be triggered by the Android OS
 * and will call the specific sync services provided.
 * */
@AndroidEntryPoint
class PartialSyncService : Hilt_PartialSyncService() {
    @Inject
    lateinit var dataSyncService: DataSyncService

    @Inject
    lateinit var managementSyncService: ManagementSyncService

    override fun onCreate() {
        super.onCreate()
        Log.i(PartialSyncService::class.simpleName, "Created Partial sync service")
        // onCreate can run again for a new service instance, so the check under the lock keeps one
        // adapter for the whole process.
        synchronized(sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                // The adapter gets the application context rather than the service, because it
                // outlives this service instance in the static field.
                sSyncAdapter = PartialServerSyncAdapter(
                    applicationContext,
                    true,
                    managementSyncService,
                    dataSyncService
                )
            }
        }
    }

    /** This service provides the IBinder required by the Android OS to trigger the sync of the
     * provided sync adapter.
     *
     * This action happens outside this app in the OS and the OS might call this app in intervals
     * depending on the requested sync using [android.content.ContentResolver.addPeriodicSync].
     * */
    override fun onBind(intent: Intent?): IBinder? {
        // sSyncAdapter is set in onCreate, which the platform runs before onBind, so the throw
        // only fires if construction failed.
        return sSyncAdapter?.syncAdapterBinder ?: throw IllegalStateException()
    }

    /**
     * Kept in the companion so every service instance returns the same binder to the OS.
     */
    companion object {
        /** Invisible singleton sync adapter instance. */
        private var sSyncAdapter: PartialServerSyncAdapter? = null

        /** Lock used for all synchronization. */
        private val sSyncAdapterLock = Any()
    }
}
