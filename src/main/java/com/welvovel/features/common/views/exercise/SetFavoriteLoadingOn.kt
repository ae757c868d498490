/*
 * Sets the data store manager's shared loading state to true.
 */
package com.welvovel.features.common.views.exercise

internal suspend fun ExerciseSelectionViewModel.setFavoriteLoadingOn() =
    dataStoreManager.changeLoadingState(true)
