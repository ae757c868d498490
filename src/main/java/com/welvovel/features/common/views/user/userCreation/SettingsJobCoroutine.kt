/*
 * Reads the first emitted session settings on the IO dispatcher, then copies its unit-system flag
 * and user id into the view model.
 */
package com.welvovel.features.common.views.user.userCreation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

internal suspend fun CoroutineScope.loadSettings(model: UserCreationViewModel) {
    val deferredSelectedUnitSystem = async(Dispatchers.IO) { model.dataStoreManager.sessionSettings.first() }
    model.metricUnitSystem = deferredSelectedUnitSystem.await().metricUnitSystem
    // A second await on the same Deferred returns the value already computed and does not read the
    // data store again.
    model.localUserId = deferredSelectedUnitSystem.await().userId
}
