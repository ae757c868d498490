/*
 * Text-change callback that, like WorkoutItemNoteHandler, sends every note edit for the captured
 * workout item to the view model.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.database.entities.WorkoutItem

internal class WorkoutItemNoteListener(
    private val viewModel: WorkoutCreationViewModel,
    private val workoutItem: WorkoutItem,
) : (String) -> Unit {

    override fun invoke(it: String) {
        viewModel.onWorkoutItemNoteChange(workoutItem, it)
    }
}
