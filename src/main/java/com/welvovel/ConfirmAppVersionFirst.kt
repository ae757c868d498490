/*
 * Suspends until the data store manager's setUserConfirmedAppVersion call completes.
 */
package com.welvovel

suspend fun confirmAppVersionFirst(model: MainActivityViewModel) =
    model.dataStoreManager.setUserConfirmedAppVersion()
