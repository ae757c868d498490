/*
 * Draws each chart point as an anti-aliased filled circle, reusing one paint made from the
 * drawer's color.
 */
package com.welvovel.features.common.widgets.chartLib.renderer.point

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A filled dot of the given radius and color.
 */
data class FilledCircularPointDrawer(
    val radius: Dp = 4.dp,
    val color: Color
) : PointDrawer {

    /**
     * Built once when the drawer is created; copy() with another color makes a new drawer and a
     * new paint.
     */
    private val paint = Paint().apply {
        color = this@FilledCircularPointDrawer.color
        style = PaintingStyle.Fill
        isAntiAlias = true
    }

    override fun drawPoint(drawScope: DrawScope, canvas: Canvas, center: Offset) {
        with(drawScope) {
            // The dp radius becomes pixels through the scope's density, e.g. 4.dp at density 2
            // gives 8 px.
            canvas.drawCircle(center, radius.toPx(), paint)
        }
    }
}
