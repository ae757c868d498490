/*
 * Text change callback that forwards each new workout name to the view model.
 */
package com.welvovel.features.common.views.workout

internal class WorkoutNameChange(private val viewModel: WorkoutCreationViewModel) : (String) -> Unit
{
    override fun invoke(it: String) {
        viewModel.onWorkoutNameChange(it)
    }
}
