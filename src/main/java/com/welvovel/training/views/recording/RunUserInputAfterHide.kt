/*
 * Stores the user's exertion rating and its type on the selected set of the given session. It then
 * saves the session, refreshes the template sets without a one-rep-max, and updates the view
 * model's training component.
 */
package com.welvovel.training.views.recording

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

suspend fun runUserInputAfterHide(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    normativeType: NormativeType?,
    component: RecordRepsViewModel.TrainingComponent?,
    value: String,
    viewModel: RecordingViewModel,
) {
    hideAfterTime(sheetState, scope) {
        // A missing rating type or component ends the action without saving anything.
        if (normativeType == null) return@hideAfterTime
        if (component == null) return@hideAfterTime
        // Throws when no set in the session has the selected set's id.
        val set = component.workoutSession.sets.find { it.id == viewModel.selectedSet?.id }
            ?: throw IllegalStateException("No set selected.")
        // RIR input is stored as given; any other type is stored as 10 minus the input, so an
        // input of 8 stores 2.
        set.exertionRatingUser =
            if (normativeType == NormativeType.RIR) value.toDouble() else 10 - value.toDouble()
        set.exertionRatingKey = normativeType.type
        // runBlocking makes both service calls finish before the training component is updated
        // below.
        runBlocking {
            viewModel.workoutSessionService.update(component.workoutSession)
            viewModel.workoutSessionService.updateTemplateSets(
                component.workoutSession,
                null,
                viewModel.coachModule.provideCoach()
            )
        }
        viewModel.updateTrainingComponentOfSession(component.workoutSession, null)
    }
}
