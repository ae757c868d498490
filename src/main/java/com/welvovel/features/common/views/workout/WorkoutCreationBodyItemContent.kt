/*
 * Renders the body of the workout creation screen as one lazy-list item: a padded card with the
 * workout fields, then one row for each workout item in the view model, then either an empty-state
 * card or an add-exercise button. The keyboard flag, bottom sheet state and coroutine scope passed
 * in are shared by every row, so all rows read and reset the same keyboard state and open the same
 * sheet.
 */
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
import com.welvovel.features.common.widgets.IndexedItemComposable

import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class WorkoutCreationBodyItemContent(
    private val viewModel: WorkoutCreationViewModel,
    private val hideKeyboard: MutableState<Boolean>,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope,
): IndexedItemComposable {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The fields card gets vertical padding so it stands apart from the rows below it.
        VMP_Card_Y2L_72g(
            containerModifier = Modifier.padding(vertical = paddingXL),
            innerContent = { WorkoutCreationFields(viewModel, hideKeyboard) },
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reading hideKeyboard.value here makes this composable recompose when the flag
            // changes. Each remember call sits at its own position in each row, so every row keeps
            // its own keyboard-reset and focus-clear callbacks, rebuilt only if a different
            // MutableState is passed in.
            viewModel.workoutItems.forEach { workoutItem ->
                WorkoutItemListItem(
                    item = workoutItem,
                    model = viewModel,
                    state = sheetState,
                    scope = sheetScope,
                    hideKeyboard = hideKeyboard.value,
                    keyboardReset = remember(hideKeyboard) { KeyboardResetAction { hideKeyboardAfterDelay(hideKeyboard) } },
                    onFocusClear = remember(hideKeyboard) { ClearKeyboardOnFocus(hideKeyboard) },
                    hasActiveSession = WorkoutItemHasActiveSession(viewModel)
                )
            }
        }
        // With no workout items the empty-state card takes the place of the add button; once one
        // item exists, the button shows instead.
        if (viewModel.workoutItems.isEmpty())
            VMP_Card_Y2L_72g(innerContent = { WorkoutCreationEmptyState(viewModel) })
        else
            Enode_PrimaryButton(
                onClick = NavigateToExerciseListAction(viewModel),
                title = "Add exercise",
                isTablet = viewModel.isTablet(),
                icon = Icons.Rounded.AddCircle
            )
    }
}
