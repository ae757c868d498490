/*
 * Turns the chosen users, exercises, date range and metrics into a TSV file. It queries the
 * sessions, names the file after the range, orders the metrics by kind, builds the header row, and
 * then launches the row writing on the view model scope. The loading screen starts here and is
 * stopped on both early exits. The mapper and row lists are handed to the writer empty.
 */
package com.welvovel.export.view

import androidx.lifecycle.viewModelScope
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.Kind
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getOutputUnit
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Loads sessions for the given users, exercises and range, then builds the TSV header and hands
 * writing to writeExportCsvFile on the view model scope.
 */
suspend fun ExportViewModel.runExportFileData(
    athletes: List<User>,
    exercises: List<Exercise>,
    date: Instant,
    endDate: Instant,
    metrics: List<VmpMetric>,
    tabSelection: TabSelection,
) {
    startLoadingScreen()
    val sessions = workoutSessionService.getSessionsByUsersAndExercisesAndDate(
        athletes, exercises, date, endDate
    ).firstOrNull()

    // A null first emission, or a flow that ends without emitting, returns without any alert.
    if (sessions == null) {
        stopLoadingScreen()
        return
    }

    // When there are no sessions or no exercises, the empty-data alert is shown and no file is
    // created.
    if (sessions.isEmpty() || exercises.isEmpty()) {
        stopLoadingScreen()
        onAlertShow(
            ExportViewModel.ExportAlertType.EmptyData
        )
        return
    }

    // Both ends are formatted in the system time zone, in which the picked dates are stored as
    // midnight, so the name shows the picked days.
    val fileName =
        "Welvovel_${DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZoneId.systemDefault()).format(date)}_${DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZoneId.systemDefault()).format(endDate)}"
    // Each kind is sorted by its own comparator. The header lists session, set and rep metrics in
    // that order, and the writer receives the three lists in the same order.
    val repMetrics = metrics.filter { it.kind == Kind.RepMetric }.sortedWith(VmpMetricTitleComparator())
    val setMetrics = metrics.filter { it.kind == Kind.SetMetric }.sortedWith(VmpMetricTitleComparator2())
    val sessionMetrics = metrics.filter { it.kind == Kind.SessionMetric }.sortedWith(VmpMetricTitleComparator3())
    // Row timestamps use UTC, unlike the file name, in the pattern year.month.day
    // hour.minute.second.
    val formatter = DateTimeFormatter.ofPattern("yyyy.MM.dd HH.mm.ss").withZone(ZoneId.of("UTC"))
    val repMetricIntegersMapper = arrayListOf<Any>()
    val setMetricIntegersMapper = arrayListOf<Any>()
    val sessionIntegersMapper = arrayListOf<Any>()
    val exportRows = arrayListOf<Any>()
    // The file is created before any header column is known.
    val fileColumnLocation = generateFile(context, fileName, CSVFileEnding.Tsv)

    val columns = arrayListOf("Date", "User", "Exercise")

    sessionMetrics.forEach {
        // A unit suffix is added only on the FILE tab and only when the metric has a unit key. For
        // example, a title Speed whose output unit key is m/s becomes Speed[m/s], and the key
        // depends on isMetricUnitSystem.
        columns.add("${it.title}${if (it.unit.key.isNotEmpty() && tabSelection == TabSelection.FILE) "[${it.unit.getOutputUnit(isMetricUnitSystem).key}]" else ""}")
    }

    setMetrics.forEach {
        columns.add("${it.title}${if (it.unit.key.isNotEmpty() && tabSelection == TabSelection.FILE) "[${it.unit.getOutputUnit(isMetricUnitSystem).key}]" else ""}")
    }

    repMetrics.forEach {
        columns.add("${it.title}${if (it.unit.key.isNotEmpty() && tabSelection == TabSelection.FILE) "[${it.unit.getOutputUnit(isMetricUnitSystem).key}]" else ""}")
    }

    // Writing runs in a new coroutine, so this function returns before the file is written.
    viewModelScope.launch {
        writeExportCsvFile(
            fileColumnLocation,
            this@runExportFileData,
            columns,
            sessions,
            sessionMetrics,
            sessionIntegersMapper,
            tabSelection,
            setMetrics,
            setMetricIntegersMapper,
            repMetrics,
            repMetricIntegersMapper,
            formatter,
            exportRows
        )
    }
}
