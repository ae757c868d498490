/*
 * Hides the metric selection sheet through hideAfterTime, passing a drawer reset and a callback
 * that commits the ticked metrics.
 */
package com.welvovel.export.view

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

suspend fun ExportViewModel.metricSelectionSave(sheetState: ModalBottomSheetState, scope: CoroutineScope) {
    hideAfterTime(
        sheetState,
        scope,
        { metricSelectionSaveDrawerReset() },
        { metricSelectionSaveSelected() }
    )
}
