/*
 * Hands the sheet state and scope to hideAfterTime, with a block that starts merging the selected
 * exercise into the chosen target exercise.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.material.ModalBottomSheetState
import androidx.lifecycle.viewModelScope
import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun selectMergeToExerciseSheet(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    model: ExerciseSelectionViewModel, selectedExercise: Exercise, mergeToExercise: Exercise
) = hideAfterTime(sheetState, scope) {
    // The merge runs in the view model's scope on the main thread, so cancelling the sheet's scope
    // does not cancel it, and this launch returns without waiting for the merge.
    model.viewModelScope.launch(Dispatchers.Main) {
        model.onExerciseSelectToMerge(
            selectedExercise,
            mergeToExercise
        )
    }
}
