package com.welvovel.features.common.widgets.chartLib.renderer.line

/**
 * Fill below a chart line; the charts take one but draw no fill yet.
 */
interface LineShader
