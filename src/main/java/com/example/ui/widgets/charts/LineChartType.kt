/*
 * Chooses a line chart's orientation: Horizontal or Vertical.
 */
package com.example.ui.widgets.charts

enum class LineChartType {
    Horizontal,
    Vertical
}
