/*
 * Ends an exercise merge by clearing the loading state, then showing the actions sheet content and
 * resetting the top bar.
 */
package com.welvovel.features.common.views.exercise

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal suspend fun ExerciseSelectionViewModel.afterExerciseMerge(pass: Boolean) {
    // Hide loading indicator
    viewModelScope.launch(Dispatchers.Main) {
        // Joined, so the sheet content changes only after loading is off.
        async {
            dataStoreManager.changeLoadingState(false)
        }.await()
    }.join()

    // Display the actions content
    currentBottomSheetContent = BottomSheetContentExerciseSelection.Actions

    // Setup the top bar
    setupTopBar()
}
