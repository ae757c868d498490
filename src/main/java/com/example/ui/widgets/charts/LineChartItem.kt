/*
 * Holds a line chart's settings: its id, paths, X and Y ranges, selector values, chart type and an
 * optional provider. The ranges default to the zero-width range 0..0 and the selectors to an empty
 * array.
 */
package com.example.ui.widgets.charts

import android.graphics.PointF
import android.util.Range

/**
 * id, paths, type and provider have no defaults, so every caller must supply them; provider may be
 * null.
 */
class LineChartItem(
    val objectWillChange: Boolean = false,
    val didChange: Boolean = false,
    var id: String,
    var paths: Array<LineChartPathItem>,
    var rangeX: Range<Float> = Range(0f, 0f),
    var rangeY: Range<Float> = Range(0f, 0f),
    var selectors: Array<Double> = arrayOf(),
    var type: LineChartType,
    var provider: LineChartProvider?,
) {

    fun selected(pointF: PointF) {
        for (path in paths) {
            when (type) {
                LineChartType.Horizontal -> {}
                else -> {}
            }
        }
    }
}
