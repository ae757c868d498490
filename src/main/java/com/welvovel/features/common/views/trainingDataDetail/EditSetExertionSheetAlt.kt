/*
 * Opens the exertion editor for one schedule set: it records that set, selects the exertion sheet
 * content, and then shows the modal bottom sheet.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.HistoryDetailBottomSheetContent
import com.welvovel.features.common.data.ScheduleSessionSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditSetExertionSheetAlt(
    private val onEditSet: (ScheduleSessionSet) -> Unit,
    private val scheduleSet: ScheduleSessionSet,
    private val setBottomSheetContent: (HistoryDetailBottomSheetContent) -> Unit,
    private val sheetScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
): () -> Unit {
    override fun invoke() {
        // This call comes before the sheet is shown, so its content already refers to this set.
        onEditSet(scheduleSet)
        setBottomSheetContent(HistoryDetailBottomSheetContent.Exertion)
        // show() is a suspend call, so it is launched in sheetScope. invoke itself returns at once
        // without waiting for the sheet.
        sheetScope.launch { sheetState.show() }
    }
}
