/*
 * Clears the drawer content so the sheet has nothing to show.
 */
package com.welvovel.export.view

fun ExportViewModel.metricSelectionCloseDrawerReset() {
    setDrawerContent(null)
}
