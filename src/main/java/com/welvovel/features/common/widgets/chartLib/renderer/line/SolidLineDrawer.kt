/*
 * Strokes a series path with a fixed pixel width and color; two drawers with equal settings are
 * equal, as it is a data class.
 */
package com.welvovel.features.common.widgets.chartLib.renderer.line

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * A solid line of lineThickness pixels in one color.
 */
data class SolidLineDrawer(
    val lineThickness: Float,
    val color: Color
) : LineDrawer {

    override fun drawLine(drawScope: DrawScope, linePath: Path) {
        // Round caps and joins shape the ends and corners of the path.
        drawScope.drawPath(
            path = linePath,
            color = color,
            style = Stroke(width = lineThickness, cap = StrokeCap.Round, join = StrokeJoin.Round)
        )
    }
}
