/*
 * Reads the first emission of the session settings on the IO dispatcher and stores its local
 * account id in the caller's mutable LongRef.
 */
package com.welvovel.export.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlin.jvm.internal.Ref

suspend fun ExportViewModel.initJob(accountId: Ref.LongRef) {
    coroutineScope {
        val settingsAccountId = async(Dispatchers.IO) {
            dataStoreManager.sessionSettings.first()
        }
        // The result goes into the ref, so the caller reads it after this suspends.
        accountId.element = settingsAccountId.await().localAccountId
    }
}
