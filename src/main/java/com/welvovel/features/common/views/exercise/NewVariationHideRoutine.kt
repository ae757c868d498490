/*
 * Hides the bottom sheet and then opens the selected exercise for modification with the derive
 * intention, creating a new variation.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.utils.hideAfterTime

import kotlinx.coroutines.CoroutineScope

suspend fun ExerciseSelectionViewModel.handleNewVariationHide(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
) {
    hideAfterTime(sheetState, scope) {
        // With no exercise selected, the sheet only hides.
        selectedExercise?.let {
            handleExerciseModify(it, intention = Intention.Derive.value)
        }
    }
}
