package com.welvovel.features.common.views.schedule

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ModalBottomSheetState
import com.example.ui.widgets.InfoSpaceData
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the event creation list content. Filtering happens on every invocation, so a change to
 * viewModel.isUpdate takes effect on the next recomposition.
 */
internal class EventCreationLazyColumn(
    private val list: List<InfoSpaceData>,
    private val viewModel: EventCreationViewModel,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        // In update mode only the update variant of the schedule space is shown, otherwise only the regular one.
        val filtered = list.filter { data ->
            if (viewModel.isUpdate()) data != schedule else data != scheduleUpdate
        }
        // Items other than schedule and scheduleUpdate always pass the filter, and list order is
        // kept.
        p1.items(filtered.size) { index ->
            EventCreationItem(index, filtered, viewModel, sheetState, sheetScope)
        }
    }
}
