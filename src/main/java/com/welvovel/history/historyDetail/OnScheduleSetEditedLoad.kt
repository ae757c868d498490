/*
 * Applies the user's load input to the set behind the schedule card being edited, inside
 * hideAfterTime, then clears the inputs, saves the session through workoutSessionService and ends
 * the edit with onScheduleEditDone.
 */
package com.welvovel.history.historyDetail

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

suspend fun HistoryDetailViewModel.onScheduleSetEditedLoad(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    hideAfterTime(sheetState, scope) {
        // A flywheel exercise with entries in flywheelInertiaLoadList passes this check even with
        // no load typed; in that case only uncommitted is set, since load changes only when
        // userLoadValue is non-empty.
        if (userLoadValue.isNotEmpty() || (exercise?.definition()?.equipmentType == ExerciseTag.EquipmentType.Flywheel && flywheelInertiaLoadList.isNotEmpty())) {
            workoutSession =
                workoutSession?.also { session ->
                    session.sets.first { set ->
                        set.id == sessionSets[currentScheduleEditCardPosition].set.id
                    }.let { set ->
                        if (userLoadValue.isNotEmpty()) {
                            set.load = getServerCompatibleValueForLoad(userLoadValue.toDouble())
                        }
                        set.uncommitted = true
                    }
                }
            workoutSession?.let { setScheduleSessionSets(session = it) }
        }
        resetUserInputLoads()
        // The session is saved even when the check above skipped the edit.
        runBlocking {
            workoutSession?.let {
                workoutSessionService.update(it)
            }
        }
        onScheduleEditDone()
    }
}
