/*
 * Writes workout sessions to a tab-separated file with one row per repetition, then hands that
 * file to the model for sharing. Each session, set and rep adds its formatted metric values to the
 * caller's buffers. The rep loop joins those buffers into a row and clears each buffer once its
 * level is finished. The loading screen stops after writing, and the share sheet opens only when a
 * file was supplied.
 */
package com.welvovel.export.view

import com.github.doyaaaaaken.kotlincsv.dsl.csvWriter
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getPropertyByMetric
import com.welvovel.features.common.data.getVmpMetrics
import com.welvovel.features.common.data.output
import java.io.File
import java.time.format.DateTimeFormatter

/**
 * The four data buffers must start empty, because values are appended and cleared only after use.
 * csvHeader is written as given, and nothing checks its width against the data rows.
 */
suspend fun writeExportCsvFile(
    csvFile: File?,
    model: ExportViewModel,
    csvHeader: ArrayList<String>,
    workoutSessions: List<WorkoutSession>,
    sessionMetricsToIncludeInCsv: List<VmpMetric>,
    workoutData: ArrayList<Any>,
    tabSelected: TabSelection,
    setMetricsToIncludeInCsv: List<VmpMetric>,
    setData: ArrayList<Any>,
    repMetricsToIncludeInCsv: List<VmpMetric>,
    csvData: ArrayList<Any>,
    formatter: DateTimeFormatter,
    repData: ArrayList<Any>,
) {
    // A null file writes nothing, but the loading screen still stops below.
    if (csvFile != null) {
        // Empty null cells, tab separators and CRLF line ends shape the output despite the csv
        // naming.
        csvWriter {
            charset = Charsets.UTF_8.toString()
            delimiter = '\t'
            nullCode = ""
            lineTerminator = "\r\n"
        }.open(targetFile = csvFile, append = false) {
            // The header is written once, before any session rows.
            writeRow(csvHeader)
            workoutSessions.forEach { workoutSession ->
                val definition = workoutSession.workoutSummary.target
                    ?.exercise
                    ?.target
                    ?.definition()
                // Metrics outside the set allowed for this session's exercise category and
                // equipment become "n/a", so every row keeps the same columns.
                val vmpMetrics = getVmpMetrics(
                    categoryKey = definition?.exerciseType?.type,
                    equipmentKey = definition?.equipmentType?.key,
                )
                val username = workoutSession.workoutSummary.target?.user?.target?.name
                val exerciseName = workoutSession.workoutSummary.target?.exercise?.target?.name2

                // Session values are built once here and repeated on every rep row of this
                // session.
                sessionMetricsToIncludeInCsv.forEach { metric ->
                    if (vmpMetrics.contains(metric)) {
                        val property = getPropertyByMetric(workoutSession, metric)
                        val displayValue = property.output(
                            metric = metric,
                            isMetricUnitSystem = model.isMetricUnitSystem,
                            overrideUnitRounding = if (metric.unit == Units.None) 0 else 2
                        )
                        // The decimal separator is converted according to the selected tab, so the
                        // file matches the user's locale choice.
                        val convertedValue = model.convertToLocalDecimalSeparator(value = displayValue.value, tabSelection = tabSelected)
                        workoutData.add(
                            convertedValue
                        )
                    } else {
                        workoutData.add("n/a")
                    }
                }
                // Sets are visited in order. A session with no sets, or sets with no reps,
                // produces no rows at all.
                workoutSession.sets.sortedBy { it.order }.forEach { exerciseSet ->

                    setMetricsToIncludeInCsv.forEach { metric ->
                        if (vmpMetrics.contains(metric)) {
                            val property = getPropertyByMetric(exerciseSet, metric)
                            val displayValue = property.output(
                                metric = metric,
                                isMetricUnitSystem = model.isMetricUnitSystem,
                                overrideUnitRounding = if (metric.unit == Units.None) 0 else 2
                            )
                            val convertedValue = model.convertToLocalDecimalSeparator(value = displayValue.value, tabSelection = tabSelected)

                            setData.add(
                                convertedValue
                            )
                        } else {
                            setData.add("n/a")
                        }
                    }

                    // One row per rep, prefixed with the session and set values
                    exerciseSet.reps.sortedBy { it.order }.forEach { repetition ->
                        repMetricsToIncludeInCsv.forEach { metric ->
                            if (vmpMetrics.contains(metric)) {
                                val property = getPropertyByMetric(repetition, metric)
                                val displayValue = property.output(
                                    metric = metric,
                                    isMetricUnitSystem = model.isMetricUnitSystem,
                                    overrideUnitRounding = if (metric.unit == Units.None) 0 else 2
                                )
                                val convertedValue = model.convertToLocalDecimalSeparator(value = displayValue.value, tabSelection = tabSelected)

                                repData.add(
                                    convertedValue
                                )
                            } else {
                                repData.add("n/a")
                            }
                        }
                        // The row is date, user, exercise, then session, set and rep values. For
                        // example, 2 session, 1 set and 3 rep metrics give 3+2+1+3 = 9 cells.
                        csvData.add(formatter.format(workoutSession.created))
                        csvData.add(username ?: "No user found")
                        csvData.add(exerciseName ?: "No exercise found")
                        csvData.addAll(workoutData)
                        csvData.addAll(setData)
                        csvData.addAll(repData)
                        writeRow(csvData)
                        // Clearing here lets the next rep start its row fresh. setData and
                        // workoutData are cleared later, so they carry over to later reps of the
                        // same set and session.
                        csvData.clear()
                        repData.clear()
                    }
                    setData.clear()
                }
                workoutData.clear()
            }
        }
    }
    // If writing throws, this call and the share step are not reached.
    model.stopLoadingScreen()

    if (csvFile != null) {
        // The file is kept on the model before the share sheet opens.
        model.exportCsvFile = csvFile
        model.displayAndroidShareSheet(csvFile)
    }
}
