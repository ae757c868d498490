/*
 * Sets the shared loading state back to false on the main thread in the view model's scope.
 */
package com.welvovel.features.common.views.exercise

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal suspend fun ExerciseSelectionViewModel.setFavoriteSuccess(value: Long) =
    viewModelScope.launch(Dispatchers.Main) {
        async {
            dataStoreManager.changeLoadingState(false)
        }.await()
    }.join()
