/*
 * Suspends until the data store manager's setUserConfirmedAppVersion call completes.
 */
package com.welvovel

suspend fun confirmAppVersionSecond(model: MainActivityViewModel) =
    model.dataStoreManager.setUserConfirmedAppVersion()
