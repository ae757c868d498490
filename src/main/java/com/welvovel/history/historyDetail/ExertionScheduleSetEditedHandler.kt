/*
 * Forwards an edited schedule set string to onScheduleSetEdited, with the sheet state and scope
 * given at construction.
 */
package com.welvovel.history.historyDetail

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ExertionScheduleSetEditedHandler(
    private val viewModel: HistoryDetailViewModel,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : (String) -> Unit {
    /**
     * userExertionType is read at each call, so the type passed is whatever the view model holds
     * then.
     */
    override fun invoke(p1: String) =
        viewModel.onScheduleSetEdited(p1, viewModel.userExertionType, sheetState, sheetScope)
}
