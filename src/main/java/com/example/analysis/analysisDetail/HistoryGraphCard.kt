/*
 * Holds the mutable state of one history graph card: the sessions it covers and its primary and
 * additional metric, with Time as the default additional metric. The selected load, velocity
 * profile, point data, tapped point and chart metrics stay null until they are set.
 */
package com.example.analysis.analysisDetail

import com.welvovel.database.entities.WorkoutSession
import com.welvovel.features.common.data.ChartMetrics
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.widgets.VelocityProfileData
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData

import java.util.UUID

data class HistoryGraphCard(
    val uuid: UUID,
    var sessionSubList: List<WorkoutSession>,
    var metricData: VmpMetric,
    var selectedLoad: Double? = null,
    var additionalMetricData: VmpMetric = VmpMetric.Time,
    var velocityProfileData: VelocityProfileData? = null,
    var pointChartData: PointChartData? = null,
    var tappedPoint: LineChartData.Point? = null,
    var chartMetrics: ChartMetrics? = null
)
