/*
 * Marks an exercise as a favorite: it turns the view model's favorite loading state on, on the
 * main dispatcher, then sends the request with setFavoriteSuccess as the success handler.
 */
package com.welvovel.features.common.views.exercise

import androidx.lifecycle.viewModelScope
import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * SetFavoriteAction
 */
suspend fun ExerciseSelectionViewModel.setFavoriteAction(exercise: Exercise) {
    // join() suspends until the loading state is on, so it is set before the request starts.
    viewModelScope.launch(Dispatchers.Main) {
        setFavoriteLoadingJob(model = this@setFavoriteAction)
    }.join()

    favoriteRequest(
        request = {
            setFavoriteRequest(
                exercise = exercise
            )
        },
        successResponse = {
            setFavoriteSuccess(it)
        }
    )
}
