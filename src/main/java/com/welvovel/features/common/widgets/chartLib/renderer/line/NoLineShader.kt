package com.welvovel.features.common.widgets.chartLib.renderer.line

/**
 * No fill below the line.
 */
object NoLineShader : LineShader
