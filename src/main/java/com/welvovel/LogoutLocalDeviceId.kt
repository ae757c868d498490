/*
 * Suspends for the first emitted session settings and returns their local device id.
 */
package com.welvovel

import kotlinx.coroutines.flow.first

suspend fun logoutLocalDeviceId(model: MainActivityViewModel) = model.dataStoreManager.sessionSettings.first().localDeviceId
