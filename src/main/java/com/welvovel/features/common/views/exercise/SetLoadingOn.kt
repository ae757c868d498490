/*
 * Turns the shared loading state on through the data store manager.
 */
package com.welvovel.features.common.views.exercise

internal suspend fun ExerciseSelectionViewModel.setLoadingOn() {
    dataStoreManager.changeLoadingState(true)
}
