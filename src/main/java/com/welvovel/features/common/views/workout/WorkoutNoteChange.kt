/*
 * Text change callback that forwards each new workout note to the view model.
 */
package com.welvovel.features.common.views.workout

internal class WorkoutNoteChange(private val viewModel: WorkoutCreationViewModel) : (String) -> Unit
{
    override fun invoke(it: String) {
        viewModel.onWorkoutNoteChange(it)
    }
}
