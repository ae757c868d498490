/*
 * Builds one lazy-list item for picking a merge target: a search field with filters above a card
 * that lists the candidates. The search callbacks are small classes. They route text changes and
 * filter content to the view model's merge-to list and ask it for the tablet layout, while focus
 * clearing goes back to the caller's onFocusClear.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.VMP_Card
import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.widgets.Search
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun LazyItemScope.MergeToSearchItem(
    index: Int,
    viewModel: ExerciseSelectionViewModel,
    hideKeyboard: Boolean,
    onFocusClear: () -> Unit,
    potentialExercises: List<Exercise>,
    selectedExercise: Exercise,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
) {
    // The field's text comes from the view model rather than local state, so it shows whatever
    // mergeToSearchText holds at composition.
    val mergeToSearchText = viewModel.mergeToSearchText
    Search(
        modifier = Modifier.padding(paddingXL),
        searchText = mergeToSearchText,
        onSearchTextChanged = SearchTextChanged(viewModel),
        areFilterAvailable = true,
        hideKeyboard = hideKeyboard,
        onFocusClear = FocusClearHandler(onFocusClear),
        isTablet = IsTabletProvider(viewModel),
        filterContent = { ExerciseFilterContent(viewModel, ExerciseListType.MergeTo)() }
    )
    // Candidates arrive from the caller and are not filtered here, and the card wraps its height
    // to the rows that MergeToExerciseList emits.
    VMP_Card(
        modifier = Modifier
            .padding(start = paddingXL, end = paddingXL, bottom = paddingXL)
            .wrapContentHeight()
    ) {

        MergeToExerciseList(
            potentialExercises = potentialExercises,
            viewModel = viewModel,
            selectedExercise = selectedExercise,
            sheetState = sheetState,
            scope = scope
        )
    }
}
