/*
 * Writes the user's exertion rating onto the set behind the schedule card being edited, inside
 * hideAfterTime, then re-lists the session, saves it through workoutSessionService and ends the
 * edit with onScheduleEditDone.
 */
package com.welvovel.history.historyDetail

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

suspend fun HistoryDetailViewModel.onScheduleSetEditedExertion(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    type: NormativeType
) {
    hideAfterTime(sheetState, scope) {
        workoutSession =
            workoutSession?.also { session ->
                session.sets.first { set ->
                    set.id == sessionSets[currentScheduleEditCardPosition].set.id
                }.let { set ->
                    set.exertionRatingUser = userExertionValue.toDouble()
                    set.exertionRatingKey = type.type
                    set.uncommitted = true
                }
            }
        userExertionValue = ""
        workoutSession?.let { setScheduleSessionSets(session = it) }
        // runBlocking waits for the update to return, so onScheduleEditDone runs only after the
        // save.
        runBlocking {
            workoutSession?.let {
                workoutSessionService.update(it)
            }
        }
        onScheduleEditDone()
    }
}
