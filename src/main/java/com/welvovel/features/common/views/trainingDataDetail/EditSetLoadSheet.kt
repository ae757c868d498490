/*
 * Opens the load editor for one schedule set: it records the set, clears the user-entered loads,
 * selects load content, then shows the modal bottom sheet.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.HistoryDetailBottomSheetContent
import com.welvovel.features.common.data.ScheduleSessionSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditSetLoadSheet(
    private val onEditSet: (ScheduleSessionSet) -> Unit,
    private val scheduleSet: ScheduleSessionSet,
    private val resetUserInputLoads: () -> Unit,
    private val setBottomSheetContent: (HistoryDetailBottomSheetContent) -> Unit,
    private val sheetScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
): () -> Unit {
    override fun invoke() {
        onEditSet(scheduleSet)
        // Clears loads after the set is chosen and before display, so the sheet opens without
        // leftover input.
        resetUserInputLoads()
        setBottomSheetContent(HistoryDetailBottomSheetContent.Load)
        // show() suspends during animation, so it runs in a coroutine launched in sheetScope.
        sheetScope.launch { sheetState.show() }
    }
}
