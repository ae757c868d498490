package com.welvovel.export.view

/**
 * Keeps list order; if nothing is ticked, selectedMetrics becomes empty.
 */
fun ExportViewModel.metricSelectionSaveSelected() {
    selectedMetrics = selectableMetricDataList.filter { it.selected }.map { it.metric }
}
