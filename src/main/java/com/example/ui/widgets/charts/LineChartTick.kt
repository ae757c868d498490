/*
 * Holds tick settings for an axis: scaler, count and opt.
 */
package com.example.ui.widgets.charts

data class LineChartTick(
    var scaler: Float = 0f,
    var count: Int = 0,
    var opt: Float = 0f
)
