/*
 * Closes the metric selection sheet through hideAfterTime without saving, so ticks made since
 * opening are dropped.
 */
package com.welvovel.export.view

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

suspend fun ExportViewModel.metricSelectionClose(sheetState: ModalBottomSheetState, scope: CoroutineScope) {
    // Passes the drawer reset and a no-op completion callback.
    hideAfterTime(
        sheetState,
        scope,
        { metricSelectionCloseDrawerReset() },
        ExportViewModelMetricSelectionCloseDone
    )
}
