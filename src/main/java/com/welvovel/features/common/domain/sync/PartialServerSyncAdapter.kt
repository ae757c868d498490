package com.welvovel.features.common.domain.sync

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import android.util.Log
import com.welvovel.features.common.domain.services.ISyncService

/** Define a sync adapter for the app.
 *
 * The main functionality is to interact with the Android OS to provide syncing via stubs.
 * Especially the [onPerformSync] is the method called by the Android OS and passing on the execution
 * to the sync services provided in its constructor.
 */
class PartialServerSyncAdapter(
    context: Context,
    autoInitialize: Boolean,
    private val managementSyncService: ISyncService,
    private val dataSyncService: ISyncService
) : AbstractThreadedSyncAdapter(context, autoInitialize, false) {
    override fun onPerformSync(
        account: Account?,
        extras: Bundle?,
        authority: String?,
        provider: ContentProviderClient?,
        syncResult: SyncResult?
    ) {
        if (extras != null) {
            // Bundle.getInt returns 0 when "syncType" is absent, so a missing key falls back to
            // MANAGEMENT; any value other than 0, 1 or 2 makes fromInt throw.
            val syncType = SyncType.fromInt(extras.getInt("syncType"))
            // A missing "lastUpdate" reads as 0L, which is passed straight to the sync services.
            val lastUpdate = extras.getLong("lastUpdate")
            when (syncType) {
                SyncType.MANAGEMENT -> managementSyncService.sync(lastUpdate)
                SyncType.DATA -> dataSyncService.sync(lastUpdate)
                // BOTH runs management before data, one after the other on the sync thread; if the
                // management sync throws, the data sync is skipped.
                SyncType.BOTH -> {
                    managementSyncService.sync(lastUpdate)
                    dataSyncService.sync(lastUpdate)
                }
            }
        } else {
            Log.w(PartialServerSyncAdapter::class.simpleName, "Extras where null, no sync will be triggered")
        }
    }
}
