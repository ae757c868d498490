package com.welvovel.features.common.widgets.chartLib.renderer.point

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Draws the marker of one chart point at its canvas position.
 */
interface PointDrawer {
    fun drawPoint(drawScope: DrawScope, canvas: Canvas, center: Offset)
}
