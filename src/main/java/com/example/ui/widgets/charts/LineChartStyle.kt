/*
 * Chooses between Fill and Stroke styles for a line chart.
 */
package com.example.ui.widgets.charts

enum class LineChartStyle {
    Fill,
    Stroke
}
