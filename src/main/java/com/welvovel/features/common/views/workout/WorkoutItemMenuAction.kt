/*
 * Menu-entry click handler that hides the dropdown and then, in a coroutine, runs the selection
 * handling for the chosen menu item against the captured workout item.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.runtime.MutableState
import com.example.ui.data.DropDownMenuItems
import com.welvovel.database.entities.WorkoutItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WorkoutItemMenuAction(
    private val showMenu: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val keyboardReset: suspend () -> Unit,
    private val viewModel: WorkoutCreationViewModel,
    private val item: DropDownMenuItems,
    private val workoutItem: WorkoutItem,
) : () -> Unit {

    override fun invoke() {
        // Runs synchronously before the launch, so the menu closes even while the selection work
        // is still pending.
        showMenu.value = false
        scope.launch {
            // Builds a new selection handler for each click and invokes it at once inside the
            // coroutine.
            WorkoutItemListItemDropDownSelection(
                keyboardReset,
                viewModel,
                item,
                workoutItem
            )()
        }
    }
}
