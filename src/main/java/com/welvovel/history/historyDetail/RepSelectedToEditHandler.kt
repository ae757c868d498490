/*
 * Passes a chosen WorkoutSessionRep to onRepSelectedToEdit along with the ModalBottomSheetState
 * and CoroutineScope given at construction, so the view model receives the same sheet and scope on
 * every call.
 */
package com.welvovel.history.historyDetail

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.database.entities.WorkoutSessionRep
import kotlinx.coroutines.CoroutineScope

internal class RepSelectedToEditHandler(
    private val viewModel: HistoryDetailViewModel,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : (WorkoutSessionRep) -> Unit {
    override fun invoke(p1: WorkoutSessionRep) =
        viewModel.onRepSelectedToEdit(p1, sheetState, sheetScope)
}
