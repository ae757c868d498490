/*
 * Each call launches SaveUserIoBlock for this model on the view model's scope, using the IO
 * dispatcher.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SaveUserIoLauncher(val model: UserCreationViewModel): () -> Unit {
    override fun invoke() {
        model.viewModelScope.launch(Dispatchers.IO, block = SaveUserIoBlock(model))
    }

}
