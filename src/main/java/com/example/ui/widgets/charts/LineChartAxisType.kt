/*
 * Names the horizontal and vertical axes of a line chart.
 */
package com.example.ui.widgets.charts

enum class LineChartAxisType {
    XAxis,
    YAxis
}
