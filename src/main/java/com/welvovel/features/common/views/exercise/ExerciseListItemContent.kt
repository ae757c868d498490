/*
 * Composes one row of the exercise list from an index into items. It collects per-row flags from
 * the view model and wires up click, long-click and favourite callbacks that each call back into
 * that same view model. The sheet state and scope are passed on only to the long-click handler.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable

import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.data.ExerciseSelectionSource
import com.welvovel.features.common.widgets.ExerciseListItem

import kotlinx.coroutines.CoroutineScope

class ExerciseListItemContent(
    private val items: List<Exercise>,
    private val viewModel: ExerciseSelectionViewModel,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, i: Int) {
        val exercise = items[i]
        val isTablet = viewModel.isTablet()
        // Compares against the view model's filtered list rather than items, using ==. With a
        // filtered list [A, B, C], only C is last. An empty filtered list makes last() throw.
        val isLast = exercise == viewModel.filteredExerciseList.last()
        val forExport = viewModel.source == ExerciseSelectionSource.Export
        val isSelectedForExport = viewModel.selectedExerciseList.contains(exercise)
        ExerciseListItem(
            exercise = exercise,
            onClick = ExerciseClick(viewModel, exercise),
            onLongClick = ExerciseLongClick(viewModel, exercise, sheetState, sheetScope),
            favour = FavoriteToggle(viewModel),
            isTablet = isTablet,
            last = isLast,
            selection = forExport,
            initSelected = isSelectedForExport
        )
    }
}
