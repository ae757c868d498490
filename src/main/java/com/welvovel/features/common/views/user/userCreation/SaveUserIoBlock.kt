package com.welvovel.features.common.views.user.userCreation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The save run on the IO dispatcher: the loading state goes on first, on the main thread, then the
 * user is saved.
 */
internal class SaveUserIoBlock(val model: UserCreationViewModel): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        model.viewModelScope.launch(Dispatchers.Main, block = SaveUserLoadingBlock(model)).join()
        model.saveUser()
    }
}
