/*
 * Opens the exertion editor for one schedule set by recording it as the edited set, switching the
 * sheet content to exertion, then showing the modal bottom sheet.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.HistoryDetailBottomSheetContent
import com.welvovel.features.common.data.ScheduleSessionSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditSetExertionSheet(
    private val onEditSet: (ScheduleSessionSet) -> Unit,
    private val scheduleSet: ScheduleSessionSet,
    private val setBottomSheetContent: (HistoryDetailBottomSheetContent) -> Unit,
    private val sheetScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
): () -> Unit {
    override fun invoke() {
        // The edited set and content are updated before showing, so the sheet opens with this
        // set's data.
        onEditSet(scheduleSet)
        setBottomSheetContent(HistoryDetailBottomSheetContent.Exertion)
        // show() suspends while the sheet animates, so it runs in a coroutine launched in
        // sheetScope, and invoke returns before it finishes.
        sheetScope.launch { sheetState.show() }
    }
}
