/*
 * Click handler that, in a coroutine on the given scope, resets the keyboard, prepares the view
 * model's bottom sheet for the captured workout item and then opens the sheet.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.database.entities.WorkoutItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenBottomSheetAction(
    private val scope: CoroutineScope,
    private val keyboardReset: suspend () -> Unit,
    private val viewModel: WorkoutCreationViewModel,
    private val workoutItem: WorkoutItem,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            keyboardReset()
            // Content and item are set before show() suspends to open the sheet, so it appears
            // already populated with the Goal content.
            viewModel.onBottomSheetChange(BottomSheetContent.Goal)
            viewModel.onBottomDrawerSetup(workoutItem)
            sheetState.show()
        }
    }
}
