/*
 * Callback that starts saving the current exercise at most once per view model, launching the
 * server communication on the main dispatcher and closing the alert.
 */
package com.welvovel.features.common.views.exercise

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class StartSafeExerciseAction(
    private val viewModel: ExerciseModificationViewModel,
) : () -> Unit {
    override fun invoke() {
        // Only the first confirmation starts the save
        if (!viewModel.safeExerciseTriggered) {
            viewModel.safeExerciseTriggered = true
            // The launch returns at once, so the alert is cleared before the server communication
            // finishes.
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                // The exercise is read inside the coroutine, so if it is null then, the !! throws
                // there.
                viewModel.performServerCommunication(
                    viewModel.exercise!!, viewModel.matchedExercise
                )
            }
            viewModel.alertType = null
            viewModel.setAlert(null)
        }
    }
}
