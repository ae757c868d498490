/*
 * Opens the metric selection sheet and syncs each item's ticked state with the saved selection.
 */
package com.welvovel.export.view

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

fun ExportViewModel.metricSelectionOpen(sheetState: ModalBottomSheetState, scope: CoroutineScope) {
    setDrawerContent(BottomSheetContent.METRIC_SELECTION, sheetState, scope)
    // Ticks made earlier but never saved are reset here.
    selectableMetricDataList = selectableMetricDataList.toMutableList().onEach { item ->
        item.selected = item.metric in selectedMetrics
    }
}
