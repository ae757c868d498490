/*
 * Click handler for a bottom-sheet action row. It dispatches on the row's action key to the view
 * model, passing along the sheet state and scope.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.BottomSheetActionExercise
import com.welvovel.features.common.data.IconWithTitle
import kotlinx.coroutines.CoroutineScope

@ExperimentalMaterialApi
class BottomSheetActionClick(
    private val title: IconWithTitle,
    private val viewModel: ExerciseSelectionViewModel,
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
): () -> Unit {
    override fun invoke() {
        // Only AddVariation and MergeTo do anything, and every other key makes the click a no-op.
        when (title.key) {
            BottomSheetActionExercise.AddVariation -> viewModel.handleNewVariation(sheetState, scope)
            BottomSheetActionExercise.MergeTo -> viewModel.onExerciseActionMergeToSelected(sheetState, scope)
            else -> {}
        }
    }
}
