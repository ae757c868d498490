/*
 * Two top-level Float constants; thinLineThickness, 5f, is half of lineThickness, 10f.
 */
package com.welvovel.features.common.widgets.chartLib.chartUtils

const val lineThickness = 10f
const val thinLineThickness = 5f
