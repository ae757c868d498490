/*
 * Forwards an edited schedule set string to onScheduleSetEdited with the type fixed to
 * NormativeType.Load, unlike ExertionScheduleSetEditedHandler, which reads the view model's
 * current type.
 */
package com.welvovel.history.historyDetail

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.NormativeType
import kotlinx.coroutines.CoroutineScope

internal class LoadScheduleSetEditedHandler(
    private val viewModel: HistoryDetailViewModel,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : (String) -> Unit {
    override fun invoke(p1: String) =
        viewModel.onScheduleSetEdited(p1, NormativeType.Load, sheetState, sheetScope)
}
