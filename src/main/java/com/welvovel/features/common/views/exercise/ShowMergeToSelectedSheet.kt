package com.welvovel.features.common.views.exercise

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun ExerciseSelectionViewModel.showMergeToSelectedSheet(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    // Show the sheet
    sheetState.show()
    // Stored only after show() returns, so a cancelled show leaves the previous sheet state and
    // scope in place.
    this.sheetState = sheetState
    this.sheetScope = scope

    // Set the current bottom sheet content to merge selection
    currentBottomSheetContent = BottomSheetContentExerciseSelection.ExerciseSelection

    // Setup toolbar
    setupTopBar()
}
