/*
 * Click handler that opens the bottom sheet for a workout item in a coroutine, since each step can
 * suspend.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

import com.welvovel.database.entities.WorkoutItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal class WorkoutItemListItemSheetOpen(
    private val scope: CoroutineScope,
    private val keyboardReset: suspend () -> Unit,
    private val viewModel: WorkoutCreationViewModel,
    private val workoutItem: WorkoutItem,
    private val sheetState: ModalBottomSheetState,
): () -> Unit {
    override fun invoke() {
        // The keyboard is reset and the sheet set to the goal view of this item before show(), so
        // the sheet opens already filled.
        scope.launch {
            keyboardReset()
            viewModel.onBottomSheetChange(BottomSheetContent.Goal)
            viewModel.onBottomDrawerSetup(workoutItem)
            sheetState.show()
        }
    }
}
