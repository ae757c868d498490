/*
 * Hides the bottom sheet when going up, and then resets the sheet to the actions content and
 * rebuilds the top bar.
 */
package com.welvovel.features.common.views.exercise

import androidx.lifecycle.viewModelScope
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NavigateUpAction(private val model: ExerciseSelectionViewModel) : () -> Unit {
    override fun invoke() {
        model.viewModelScope.launch(Dispatchers.IO) {
            // sheetState and sheetScope must be set before this action runs, otherwise the
            // non-null assertions throw.
            hideAfterTime(
                sheetState = model.sheetState!!,
                sheetScope = model.sheetScope!!,
                resetAction = {
                    model.currentBottomSheetContent = BottomSheetContentExerciseSelection.Actions
                    model.setupTopBar()
                }
            )
        }
    }
}
