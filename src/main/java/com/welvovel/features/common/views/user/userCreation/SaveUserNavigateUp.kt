/*
 * Suspending step that takes a Long, turns off the loading flag and then navigates up, both on the
 * main dispatcher and in that order.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SaveUserNavigateUp(val model: UserCreationViewModel): suspend (Long) -> Unit {
    override suspend fun invoke(p1: Long) {
        // Clear the loading state on the main thread before leaving the screen
        val mainJob = model.viewModelScope.launch(Dispatchers.Main) {
            async {
                model.dataStoreManager.changeLoadingState(false)
            }.await()
        }
        // Join makes sure the loading flag is cleared before navigation leaves the screen.
        mainJob.join()
        withContext(Dispatchers.Main) { model.navController.navigateUp() }
    }

}
