/*
 * Resets the keyboard, then passes a drop-down menu choice and its workout item to the view model.
 */
package com.welvovel.features.common.views.workout

import com.example.ui.data.DropDownMenuItems

import com.welvovel.database.entities.WorkoutItem

internal class WorkoutItemListItemDropDownSelection(
    private val keyboardReset: suspend () -> Unit,
    private val viewModel: WorkoutCreationViewModel,
    private val item: DropDownMenuItems,
    private val workoutItem: WorkoutItem,
) {
    suspend operator fun invoke() {
        keyboardReset()
        // A menu item without a standard entry throws a NullPointerException here.
        viewModel.onDropDownItemSelection(
            type = item.standardDropDownMenuItem!!,
            workoutItem = workoutItem
        )
    }
}
