/*
 * Wraps onRepSelectedToEdit as a (WorkoutSessionRep) -> Unit function; the sheet state and
 * coroutine scope are fixed at construction, so every invocation passes that same pair along with
 * the rep.
 */
package com.welvovel.history.historyDetail

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.database.entities.WorkoutSessionRep
import kotlinx.coroutines.CoroutineScope

class RepSelectedToEdit(private val viewModel: HistoryDetailViewModel, private val sheetState: ModalBottomSheetState, private val sheetScope: CoroutineScope):
    (WorkoutSessionRep) -> Unit {
    override fun invoke(it: WorkoutSessionRep) {
        viewModel.onRepSelectedToEdit(it, sheetState, sheetScope)

    }
}
