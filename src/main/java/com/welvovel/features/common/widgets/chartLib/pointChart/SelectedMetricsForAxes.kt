/*
 * Holds the metrics chosen for the chart's two axes and an optional load value.
 */
package com.welvovel.features.common.widgets.chartLib.pointChart

import com.welvovel.features.common.data.VmpMetric

data class SelectedMetricsForAxes(
    val yAxisMetric: VmpMetric,
    val xAxisMetric: VmpMetric,
    val selectedLoad: Double? = null,
)
