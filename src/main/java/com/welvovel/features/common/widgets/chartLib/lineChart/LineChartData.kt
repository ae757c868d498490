/*
 * Wraps chart points and derives the X and Y bounds used for scaling. Maximums and ranges are
 * computed once at construction, while minimums recompute from the current points on each read, or
 * return 0 when the matching startAtZero flag is set.
 */
package com.welvovel.features.common.widgets.chartLib.lineChart

import androidx.compose.ui.geometry.Offset
import com.welvovel.core.sensor.model.sensorDto.Datapoint

data class LineChartData(
    var points: List<Point>,
    val startAtZeroX: Boolean = false,
    val startAtZeroY: Boolean = false
) {

    data class Point(var xValue: Float, var yValue: Float, var repDataPoint: Datapoint? = null, var pointOnCanvas: Offset? = null)

    internal val maxXValue = getXMinMax().maxValue
    internal val minXValue: Float
        get() = if (startAtZeroX) {
            0f
        } else {
            getXMinMax().minValue
        }
    /**
     * With x values 2, 5 and 9, min is 2, max is 9 and range is 7; with startAtZeroX, min is 0 and
     * range is 9.
     */
    internal val xRange: Float = maxXValue - minXValue

    internal val maxYValue: Float = getYMinMax().maxValue
    internal val minYValue: Float
        get() = if (startAtZeroY) {
            0f
        } else {
            getYMinMax().minValue
        }

    /**
     * If every y value is equal and startAtZeroY is off, this range is 0.
     */
    internal val yRange: Float = maxYValue - minYValue

    // An empty point list yields 0 for both bounds.
    private fun getXMinMax(): MinMax {

        val maxValue = points.maxByOrNull { it.xValue }?.xValue ?: 0f
        val minValue = points.minByOrNull { it.xValue }?.xValue ?: 0f
        return MinMax(maxValue = maxValue, minValue = minValue)
    }

    private fun getYMinMax(): MinMax {

        val maxValue = points.maxByOrNull { it.yValue }?.yValue ?: 0f
        val minValue = points.minByOrNull { it.yValue }?.yValue ?: 0f
        return MinMax(maxValue = maxValue, minValue = minValue)
    }

}
