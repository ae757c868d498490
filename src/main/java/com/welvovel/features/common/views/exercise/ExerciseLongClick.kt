/*
 * A long-click callback fixed to one exercise, a bottom sheet state and a coroutine scope. Calling
 * it passes all three to the view model's long-click handler.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.database.entities.Exercise

import kotlinx.coroutines.CoroutineScope

internal class ExerciseLongClick(
    private val viewModel: ExerciseSelectionViewModel,
    private val exercise: Exercise,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        viewModel.onExerciseLongClick(exercise, sheetState, sheetScope)
    }
}
