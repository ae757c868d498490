package com.welvovel.features.common.widgets.chartLib.renderer.highlight

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Marks the tapped point of a chart; a null offset (a point not laid out yet) draws nothing.
 */
interface HighlightDrawer {
    fun drawHighlight(
        color: Color,
        pointOffset: Offset?,
        chartDrawableArea: Rect,
        drawScope: DrawScope,
        direction: DrawDirection
    )
}
