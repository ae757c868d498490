/*
 * Pairs the points on either side of a chart point for local extrema checks.
 */
package com.welvovel.features.common.widgets.chartLib.lineChart

import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData.Point

data class PointNeighbours(var predecessor: Point, var successor: Point)
