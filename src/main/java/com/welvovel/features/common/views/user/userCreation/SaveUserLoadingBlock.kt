/*
 * Suspending block that turns on the loading state in the model's data store.
 */
package com.welvovel.features.common.views.user.userCreation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class SaveUserLoadingBlock(val model: UserCreationViewModel): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Await makes the block finish only after the state change completes.
        p1.async {
            model.dataStoreManager.changeLoadingState(true)
        }.await()
    }

}
