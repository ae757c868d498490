/*
 * Highlights a chart point with a dot of the given color and a line of the same color through it,
 * spanning the drawable area along the axis set by DrawDirection.
 */
package com.welvovel.features.common.widgets.chartLib.renderer.highlight

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * Draws a line through the tapped point across the whole chart area, vertical or horizontal by
 * direction, and a dot on the point itself.
 */
class LineHighlightDrawer : HighlightDrawer {

    /**
     * Sizes are in dp and are turned into pixels with the draw scope's density at each draw.
     */
    private val lineThickness = 2.dp
    private val pointRadius = 6.dp

    override fun drawHighlight(
        color: Color,
        pointOffset: Offset?,
        chartDrawableArea: Rect,
        drawScope: DrawScope,
        direction: DrawDirection
    ) {
        if (pointOffset == null) return
        with(drawScope) {
            // E.g. VERTICAL at point (40, 90) in an area with top 10 and bottom 200 draws from
            // (40, 10) to (40, 200).
            val (start, end) = when (direction) {
                DrawDirection.VERTICAL -> Offset(pointOffset.x, chartDrawableArea.top) to
                        Offset(pointOffset.x, chartDrawableArea.bottom)
                DrawDirection.HORIZONTAL -> Offset(chartDrawableArea.left, pointOffset.y) to
                        Offset(chartDrawableArea.right, pointOffset.y)
            }
            drawLine(color = color, start = start, end = end, strokeWidth = lineThickness.toPx())
            drawCircle(color = color, radius = pointRadius.toPx(), center = pointOffset)
        }
    }
}
