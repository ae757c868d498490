/*
 * Handles top-bar actions: one saves the metric selection, the other exports data according to the
 * selected tab.
 */
package com.welvovel.export.view

/**
 * Throws if the sheet state or scope is null, unlike navigateUpSync.
 */
fun ExportViewModel.topBarSync() {
    onMetricSelectionSave(sheetState!!, sheetScope!!)
}

suspend fun ExportViewModel.topBarAsync() {
    when (exportTabSelection) {
        TabSelection.FILE -> {
            // File export needs at least one metric, exercise and user; if any list is empty, an
            // alert is shown instead.
            if (selectedMetrics.isNotEmpty() && selectedExercises.isNotEmpty() && selectedUsers.isNotEmpty()) {
                exportFileData(scheduledStartDate, scheduledEndDate, selectedUsers, selectedExercises, selectedMetrics, exportTabSelection)
            } else onAlertShow()
        }
        // Interface export uses the interface selections without checking them for emptiness.
        TabSelection.INTERFACE -> {
            exportFileData(scheduledStartDate, scheduledEndDate, selectedUsersForInterface, selectedExercisesForInterface, selectedMetricsForInterface, exportTabSelection)
        }
        else -> {}
    }
}
