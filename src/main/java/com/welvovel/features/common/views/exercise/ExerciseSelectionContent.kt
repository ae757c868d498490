/*
 * Shows the exercise selection list as a LazyColumn filled by ExerciseSelectionLazyListContent,
 * which receives the same view model, sheet state and scope.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

class ExerciseSelectionContent(private val viewModel: ExerciseSelectionViewModel, private val sheetState: ModalBottomSheetState, private val sheetScope: CoroutineScope) {

    @Composable
    operator fun invoke() {
        LazyColumn() {
            // Constructed anew and invoked each time this content block runs.
            ExerciseSelectionLazyColumn(viewModel, sheetState, sheetScope)(this)
        }
    }
}
