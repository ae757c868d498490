package com.welvovel.features.common.views.workout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.example.ui.theming.paddingXL
import com.example.ui.widgets.Enode_PrimaryButton
import com.example.ui.widgets.VMP_Card_Y2L_72g
import com.welvovel.database.entities.WorkoutItem

import kotlinx.coroutines.CoroutineScope

/**
 * Composable lambda for a lazy list item; the index is ignored, so every item renders the same
 * full workout body.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class WorkoutCreationBodyItemContent(
    private val viewModel: WorkoutCreationViewModel,
    private val hideKeyboard: MutableState<Boolean>,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope,
): @Composable (LazyItemScope.(Int) -> Unit) {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The header card always comes first, above the exercise list, whatever the number of
        // workout items.
        VMP_Card_Y2L_72g(
            containerModifier = Modifier.padding(vertical = paddingXL),
            innerContent = WorkoutCreationBodyCardContent(viewModel, hideKeyboard),
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Each workout item is composed inline in a Column, not as separate lazy items, so the
            // whole list recomposes as one item.
            viewModel.workoutItems.forEach { workoutItem ->
                WorkoutItemListItem(
                    workoutItem = workoutItem,
                    viewModel = viewModel,
                    sheetState = sheetState,
                    scope = sheetScope,
                    hideKeyboard = hideKeyboard.value,
                    changedDrawerMappings = remember(hideKeyboard) { WorkoutCreationBodyKeyboardReset(hideKeyboard) },
                    changeDrawerBulk = remember(hideKeyboard) { WorkoutCreationBodyKeyboardDismiss(hideKeyboard) },
                    dropMenuCallBack = WorkoutCreationBodyItemSelection(viewModel)
                )
            }
        }
        // With no workout items, the empty-state card replaces the add button; with one or more,
        // only the button shows.
        if (viewModel.workoutItems.isEmpty())
            VMP_Card_Y2L_72g(innerContent = WorkoutCreationBodyEmptyCardContent(viewModel))
        else
            Enode_PrimaryButton(
                onClick = WorkoutCreationBodyAddExerciseClick(viewModel),
                text = "Add exercise",
                isWideMode = viewModel.isTablet(),
                leadingIcon = Icons.Rounded.AddCircle
            )
    }
}
