package com.welvovel.export.view

/**
 * Throws if the sheet state or scope is null, unlike navigateUpAction.
 */
fun ExportViewModel.topBarAction() {
    onMetricSelectionSave(sheetState!!, sheetScope!!)
}
