/*
 * Holds one axis's pixel offset, scale and tick count, and the defaults leave values unchanged.
 */
package com.example.ui.widgets.charts

data class LineChartPresetAxis(
    var offset: Float = 0f,
    var scale: Float = 1f,
    var ticks: Int = 0
)
