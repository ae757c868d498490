/*
 * Holds the mutable VmpMetric pair plotted on a chart's x and y axes.
 */
package com.welvovel.features.common.data

data class ChartMetrics(
    var xMetric: VmpMetric,
    var yMetric: VmpMetric
)
