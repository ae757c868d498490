/*
 * Opens the bottom sheet to edit one workout block. Before the sheet appears, it sets the view
 * model's sheet content for the normative, points the drawer at the item and block, and clears the
 * intensity and inertia values.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem

internal suspend fun openBlockEditorSheet(
    keyboardReset: suspend () -> Unit,
    viewModel: WorkoutCreationViewModel,
    normative: Normative,
    workoutItem: WorkoutItem,
    workoutBlock: WorkoutBlock,
    sheetState: ModalBottomSheetState
) {
    keyboardReset()
    viewModel.onBottomSheetChange(viewModel.getBottomSheetContentByNormative(normative))
    viewModel.onBottomDrawerSetup(workoutItem, workoutBlock, normative)
    viewModel.resetIntensityAndInertiaValues()
    // show() suspends while the sheet animates, and it comes last so the sheet opens with its
    // content and values already set.
    sheetState.show()
}
