package com.welvovel.features.common.views.workout

/**
 * Forwards each workout name edit to the view model.
 */
private class WorkoutNameChange(private val viewModel: WorkoutCreationViewModel) : (String) -> Unit
{
    override fun invoke(it: String) {
        viewModel.onWorkoutNameChange(it)
    }
}
