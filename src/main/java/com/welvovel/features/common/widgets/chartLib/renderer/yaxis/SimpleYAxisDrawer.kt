/*
 * Draws the y-axis as a single stroked line down the right edge of the axis rectangle, with a
 * paint made once from the color.
 */
package com.welvovel.features.common.widgets.chartLib.renderer.yaxis

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * A plain 1dp line in one color, from the top to the bottom of the axis area.
 */
data class SimpleYAxisDrawer(val color: Color) : YAxisDrawer {

    private val paint = Paint().apply {
        color = this@SimpleYAxisDrawer.color
        style = PaintingStyle.Stroke
    }

    override fun drawAxisLine(drawScope: DrawScope, canvas: Canvas, yAxisRect: Rect) {
        with(drawScope) {
            // Set at each call, as the pixel width follows the density of the scope drawn into.
            paint.strokeWidth = 1.dp.toPx()
            // Both ends share the right x; the left edge of the area is not used.
            canvas.drawLine(
                Offset(yAxisRect.right, yAxisRect.top),
                Offset(yAxisRect.right, yAxisRect.bottom),
                paint
            )
        }
    }
}
