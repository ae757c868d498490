/*
 * Adapts HistoryDetailViewModel to a function value taking a BottomSheetActionHistoryDetail, so it
 * can be passed wherever such a lambda is expected.
 */
package com.welvovel.history.historyDetail

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.BottomSheetActionHistoryDetail
import kotlinx.coroutines.CoroutineScope

internal class BottomSheetActionHandler(
    private val viewModel: HistoryDetailViewModel,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : (BottomSheetActionHistoryDetail) -> Unit {
    /**
     * The sheet state and scope captured at construction go along with each action.
     */
    override fun invoke(p1: BottomSheetActionHistoryDetail) =
        viewModel.handleBottomSheetSetOrRepAction(p1, sheetState, sheetScope)
}
