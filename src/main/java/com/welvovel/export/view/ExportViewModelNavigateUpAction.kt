package com.welvovel.export.view

/**
 * Closes metric selection only when sheet state and scope are both set.
 */
fun ExportViewModel.navigateUpSync() {
    val state = sheetState ?: return
    val scope = sheetScope ?: return
    onMetricSelectionClose(state, scope)
}
