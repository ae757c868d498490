/*
 * Mutable pair of Float ranges, one for x and one for y.
 */
package com.welvovel.features.common.widgets.chartLib.chartUtils

data class AxesRanges(
    var xRange: Float,
    var yRange: Float
)
