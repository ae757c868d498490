/*
 * Draws the x-axis as a single stroked line across the top edge of the axis rectangle, with a
 * paint made once from the color.
 */
package com.welvovel.features.common.widgets.chartLib.renderer.xaxis

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * A plain 1dp line in one color, from the left to the right end of the axis area.
 */
data class SimpleXAxisDrawer(val color: Color) : XAxisDrawer {

    private val paint = Paint().apply {
        color = this@SimpleXAxisDrawer.color
        style = PaintingStyle.Stroke
    }

    override fun drawAxisLine(drawScope: DrawScope, canvas: Canvas, xAxisRect: Rect) {
        with(drawScope) {
            // Set at each draw, as the pixel width depends on the density of the scope.
            paint.strokeWidth = 1.dp.toPx()
            // Both ends share the top y, so a zero-high area still gets its line.
            canvas.drawLine(
                Offset(xAxisRect.left, xAxisRect.top),
                Offset(xAxisRect.right, xAxisRect.top),
                paint
            )
        }
    }
}
