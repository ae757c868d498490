package com.welvovel.features.common.widgets.chartLib.renderer.line

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Strokes the path of a chart series.
 */
interface LineDrawer {
    fun drawLine(drawScope: DrawScope, linePath: Path)
}
