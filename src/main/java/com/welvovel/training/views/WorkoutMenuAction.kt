/*
 * Handler for one dropdown menu entry on a workout: it runs the entry's standard action through
 * the view model, then closes the menu.
 */
package com.welvovel.training.views

import androidx.compose.runtime.MutableState

import com.example.ui.data.DropDownMenuItems
import com.welvovel.database.entities.Workout

internal class WorkoutMenuAction(
    private val item: DropDownMenuItems,
    private val showMenu: MutableState<Boolean>,
    private val viewModel: TrainingViewModel,
    private val workout: Workout
) : () -> Unit {
    override fun invoke() {
        // An entry with no standard item triggers no action, but the next line still closes the
        // menu.
        item.standardDropDownMenuItem?.let { viewModel.workoutDropDownMenuActions(it, workout) }
        showMenu.value = false
    }
}
