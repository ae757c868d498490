/*
 * Captures the exercise being merged, one candidate target, the sheet state and a scope. A clicked
 * list row then hands all four to the view model's merge-to selection.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class SelectMergeToAction(
    private val viewModel: ExerciseSelectionViewModel,
    private val selectedExercise: Exercise,
    private val exercise: Exercise,
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        viewModel.selectMergeToExercise(selectedExercise, exercise, sheetState, scope)
    }
}
