/*
 * Runs the chosen rep or set action on the current workout session inside hideAfterTime for the
 * recording bottom sheet. Deletions go to the view model's own handlers. The validity and warm-up
 * or working flags are changed in place on the set and rep objects and then pushed with
 * sessionUpdate. A missing selection skips only the change itself, because those flag branches
 * still call sessionUpdate.
 */
package com.welvovel.training.views.recording

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.BottomSheetActionRecording
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

suspend fun runSetOrRepActionAfterHide(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    type: BottomSheetActionRecording,
    viewModel: RecordingViewModel,
    tc: RecordRepsViewModel.TrainingComponent
) {
    hideAfterTime(sheetState, scope) {
        when(type){
            BottomSheetActionRecording.DeleteRep -> {
                val selectedRepToEdit = viewModel.selectedRepToEdit
                if(selectedRepToEdit != null){
                    viewModel.onRepDeleted(selectedRepToEdit, tc.workoutSession)
                }
            }
            BottomSheetActionRecording.DeleteSet -> {
                val selectedSetToEdit = viewModel.selectedSetToEdit
                if(selectedSetToEdit != null){
                    viewModel.onSetDeleted(selectedSetToEdit, tc.workoutSession)
                }
            }
            BottomSheetActionRecording.InvalidateRep -> {
                val selectedSet = viewModel.selectedSet
                // find matches by equality, so the rep equal to selectedRepToEdit is marked
                // invalid in place; if there is no set or no equal rep, nothing changes.
                selectedSet?.reps?.find { it == viewModel.selectedRepToEdit }?.isValid = false
                // Selecting null and then the same set again makes the selection change twice,
                // even though the set object is unchanged.
                viewModel.onSetSelected(null)
                viewModel.onSetSelected(selectedSet)
                viewModel.sessionUpdate(tc.workoutSession, false)
            }
            BottomSheetActionRecording.ValidateRep -> {
                val selectedSet = viewModel.selectedSet
                // Same steps as InvalidateRep, but the matched rep is marked valid.
                selectedSet?.reps?.find { it == viewModel.selectedRepToEdit }?.isValid = true
                viewModel.onSetSelected(null)
                viewModel.onSetSelected(selectedSet)
                viewModel.sessionUpdate(tc.workoutSession, false)
            }
            BottomSheetActionRecording.WarmUpSet -> {
                val selectedSetToEdit = viewModel.selectedSetToEdit
                if(selectedSetToEdit != null){
                    // The flag is set on the session's own set that equals the selection, not on
                    // the selection object itself.
                    tc.workoutSession.sets.find { it == selectedSetToEdit }?.isWorkingSet = false
                }
                // Runs even when no set is selected.
                viewModel.sessionUpdate(tc.workoutSession, false)
            }
            BottomSheetActionRecording.WorkingSet -> {
                val selectedSetToEdit = viewModel.selectedSetToEdit
                if(selectedSetToEdit != null){
                    tc.workoutSession.sets.find { it == selectedSetToEdit }?.isWorkingSet = true
                }
                viewModel.sessionUpdate(tc.workoutSession, false)
            }
        }
    }
}
