package com.welvovel.features.common.widgets.chartLib.renderer.highlight

/**
 * The way a chart is read: VERTICAL charts are scrubbed along x and highlighted with a vertical
 * line, HORIZONTAL ones along y with a horizontal line.
 */
enum class DrawDirection {
    HORIZONTAL,
    VERTICAL
}
