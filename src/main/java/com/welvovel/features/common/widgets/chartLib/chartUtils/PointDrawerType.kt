/*
 * Names the two point drawing styles a chart can choose: None or Filled.
 */
package com.welvovel.features.common.widgets.chartLib.chartUtils

enum class PointDrawerType {
    None,
    Filled
}
