/*
 * Pairs a canvas frame with the x and y axis settings that canvasScaling derives.
 */
package com.example.ui.widgets.charts

import androidx.compose.ui.geometry.Size

data class LineChartPreset(
    var frame: Size,
    var x: LineChartPresetAxis,
    var y: LineChartPresetAxis
)
