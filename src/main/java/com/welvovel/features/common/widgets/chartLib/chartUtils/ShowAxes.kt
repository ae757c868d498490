/*
 * Two mutable flags choosing whether X and Y axes show; both default off.
 */
package com.welvovel.features.common.widgets.chartLib.chartUtils

data class ShowAxes(
    var showXAxis: Boolean = false,
    var showYAxis: Boolean = false
)
