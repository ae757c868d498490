package com.welvovel.features.common.widgets.chartLib.renderer.xaxis

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Draws the x-axis line along the top edge of its area (ChartUtils makes that area zero-high).
 */
interface XAxisDrawer {
    fun drawAxisLine(drawScope: DrawScope, canvas: Canvas, xAxisRect: Rect)
}
