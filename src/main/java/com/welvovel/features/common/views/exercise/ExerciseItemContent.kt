/*
 * Builds an exercise item's body inside a lazy list from the view model's intention and whether
 * the exercise derives from another. Definition and detail always render, while the variation
 * section and delete button are gated on intention. The shared hideKeyboard flag is read by detail
 * and variation, and each receives a remembered KeyboardFlagReset as its focus-clear callback.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.Enode_DeleteButton
import com.welvovel.features.common.data.Intention

// Content of the exercise item in the modification list: definition, detail,
// an optional variation section and, when the exercise can be removed, a delete button.
internal class ExerciseItemContent(
    private val viewModel: ExerciseModificationViewModel,
    private val hideKeyboard: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.Content() {
        ExerciseDefinition(viewModel, modifier = Modifier.padding(top = paddingXL))

        // Keying remember on the state object keeps one callback instance across recompositions.
        ExerciseDetail(
            model = viewModel,
            hideKeyBoard = hideKeyboard.value,
            onFocusClear = remember(hideKeyboard) { KeyboardFlagReset(hideKeyboard) }
        )

        // Create and Derive always show variation, but Update or Assign show it only for a derived
        // exercise, so a null exercise hides it.
        if (viewModel.intention == Intention.Create ||
            viewModel.intention == Intention.Derive ||
            ((viewModel.exercise?.derivedFrom != null) &&
                (viewModel.intention == Intention.Update ||
                 viewModel.intention == Intention.Assign))) {
            ExerciseVariation(
                viewModel,
                modifier = Modifier.padding(bottom = paddingXL),
                hideKeyBoard = hideKeyboard.value,
                onFocusClear = remember(hideKeyboard) { KeyboardFlagReset(hideKeyboard) },
            )
        }

        // Assign always shows delete, Update only when derived, and Create or Derive never.
        if ((viewModel.intention == Intention.Update && viewModel.exercise?.derivedFrom != null) ||
            viewModel.intention == Intention.Assign) {
            // Tapping only raises the Delete alert, and no removal happens here.
            Enode_DeleteButton(
                { viewModel.setExerciseModificationAlertType(ExerciseModificationAlerts.Delete) },
                modifier = Modifier.padding(top = paddingXL, bottom = paddingXL * 2),
                title = "Delete",
                isTablet = viewModel.isTablet()
            )
        }
    }
}
