/*
 * A PointDrawer for lines with no markers.
 */
package com.welvovel.features.common.widgets.chartLib.renderer.point

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Draws no markers, leaving only the line.
 */
object NoPointDrawer : PointDrawer {
    /**
     * Ignores every argument, so the canvas is left unchanged.
     */
    override fun drawPoint(drawScope: DrawScope, canvas: Canvas, center: Offset) = Unit
}
