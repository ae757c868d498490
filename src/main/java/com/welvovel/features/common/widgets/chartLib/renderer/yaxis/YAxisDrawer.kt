package com.welvovel.features.common.widgets.chartLib.renderer.yaxis

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Draws the y-axis line along the right edge of its area (the edge next to the plot).
 */
interface YAxisDrawer {
    fun drawAxisLine(drawScope: DrawScope, canvas: Canvas, yAxisRect: Rect)
}
