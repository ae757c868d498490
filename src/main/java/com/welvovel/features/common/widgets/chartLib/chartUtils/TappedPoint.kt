/*
 * Pairs a possibly null chart point with a draw direction and records where the tap came from,
 * defaulting to Graph.
 */
package com.welvovel.features.common.widgets.chartLib.chartUtils

import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import com.welvovel.features.common.widgets.chartLib.renderer.highlight.DrawDirection

data class TappedPoint(
    val point: LineChartData.Point?,
    val direction: DrawDirection,
    val tappedPointSource : TappedPointSource = TappedPointSource.Graph,
)
