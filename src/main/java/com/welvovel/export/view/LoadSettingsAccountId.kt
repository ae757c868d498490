/*
 * Suspends until the data store emits session settings, and returns that first emission.
 */
package com.welvovel.export.view

import com.welvovel.core.datastore.LocalSessionSettings
import kotlinx.coroutines.flow.first

suspend fun ExportViewModel.loadSettingsAccountId(): LocalSessionSettings =
        dataStoreManager.sessionSettings.first()
