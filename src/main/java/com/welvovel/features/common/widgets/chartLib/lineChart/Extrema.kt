/*
 * Holds four mutable extreme points; minima start at 100 and maxima at -100 on their axis.
 */
package com.welvovel.features.common.widgets.chartLib.lineChart

import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData.Point

data class Extrema(
    var xMin: Point = Point(100F, 0F),
    var xMax:Point = Point(-100F, 0F),
    var yMin:Point = Point(0F, 100F),
    var yMax:Point = Point(0F, -100F)
)
