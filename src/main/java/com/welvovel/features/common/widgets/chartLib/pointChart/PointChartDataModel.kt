/*
 * Turns workout sessions into scatter points by computing one metric value per axis for each
 * session and parsing it as a float. The constructor does all the work once, filling points in
 * session order. Without a selected load, each session is evaluated with load 0.0. With one, only
 * sessions holding a set at that load are evaluated, using that load. Each session yields at most
 * one point.
 */
package com.welvovel.features.common.widgets.chartLib.pointChart

import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.utils.computeSessionValueOfMetric
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData

class PointChartDataModel(
    workoutSessions: List<WorkoutSession>,
    selectedMetricsForAxes: SelectedMetricsForAxes,
    isMetricUnitSystem: Boolean
) {
    /**
     * Starts empty and is only appended to by init; it stays empty when no session yields both
     * coordinates.
     */
    var points: MutableList<LineChartData.Point> = mutableListOf()

    init {
        // A null load means no load filter, and 0.0 is then passed for both axes.
        if (selectedMetricsForAxes.selectedLoad == null) {
            workoutSessions.map { session ->
                val x = computeSessionValueOfMetric(
                    session = session,
                    metricData = selectedMetricsForAxes.xAxisMetric,
                    load = 0.0,
                    isMetricUnitSystem = isMetricUnitSystem
                ).toFloatOrNull()

                val y = computeSessionValueOfMetric(
                    session = session,
                    metricData = selectedMetricsForAxes.yAxisMetric,
                    load = 0.0,
                    isMetricUnitSystem = isMetricUnitSystem
                ).toFloatOrNull()

                // Example: x "12.5" with an unparsable y gives no point for that session.
                if (x != null && y != null) {
                    points.add(LineChartData.Point(x, y))
                }

            }
        } else {
            // Only sessions that contain at least one set with the selected load
            workoutSessions.filter {
                it.sets.any {
                    // Exact equality with the selected load decides which sessions are kept.
                    it.load == selectedMetricsForAxes.selectedLoad
                }
            }.map { session ->

                val x = if (selectedMetricsForAxes.xAxisMetric == VmpMetric.Time) {
                    // For Time there is no fallback, so an unparsable x stays null and the session
                    // is skipped below.
                    computeSessionValueOfMetric(
                        session = session,
                        metricData = selectedMetricsForAxes.xAxisMetric,
                        load = selectedMetricsForAxes.selectedLoad,
                        isMetricUnitSystem = isMetricUnitSystem
                    ).toFloatOrNull()
                } else {
                    // Non-time metrics fall back to -1 when the value can't be parsed
                    computeSessionValueOfMetric(
                        session = session,
                        metricData = selectedMetricsForAxes.xAxisMetric,
                        load = selectedMetricsForAxes.selectedLoad,
                        isMetricUnitSystem = isMetricUnitSystem
                    ).toFloatOrNull()

                    ?: -1f
                }

                // y has no fallback in either branch, so an unparsable y always drops the session.
                val y = computeSessionValueOfMetric(
                    session = session,
                    metricData = selectedMetricsForAxes.yAxisMetric,
                    load = selectedMetricsForAxes.selectedLoad,
                    isMetricUnitSystem = isMetricUnitSystem
                ).toFloatOrNull()

                // Example: a non-time x that fails to parse with y "3.2" gives the point (-1,
                // 3.2).
                if (x != null && y != null) {
                    points.add(LineChartData.Point(x, y))
                }
            }
        }
    }
}
