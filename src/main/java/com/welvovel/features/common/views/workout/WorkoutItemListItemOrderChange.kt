/*
 * Click handler that moves a workout item to a new order position through the view model, then
 * closes the menu that offered the choice.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.runtime.MutableState

import com.welvovel.database.entities.WorkoutItem

internal class WorkoutItemListItemOrderChange(
    private val viewModel: WorkoutCreationViewModel,
    private val itemOrder: Short,
    private val workoutItem: WorkoutItem,
    private val showMenu: @JvmSuppressWildcards MutableState<Boolean>,
): () -> Unit {
    override fun invoke() {
        viewModel.onWorkoutOrderChanged(
            order = itemOrder,
            workoutItem = workoutItem
        )
        showMenu.value = false
    }
}
