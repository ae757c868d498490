/*
 * Pairs a line chart data model with the chart points singled out as its points of interest.
 */
package com.welvovel.features.common.widgets.chartLib.chartUtils

import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData

data class DataModelWithPointsOfInterest(
    val lineChartModel: LineChartDataModel,
    val pointsOfInterest: List<LineChartData.Point>
)
