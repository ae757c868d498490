/*
 * Lists the eleven kinds of measured quantity that a line chart can plot.
 */
package com.welvovel.features.common.widgets.chartLib.chartUtils

enum class LineChartDataType {
    Velocity,
    Acceleration,
    Frontal,
    Sagittal,
    Rotation,
    Inclination,
    VelocityProfile,
    Power,
    Force,
    ForceFlyWheel,
    VelocityFlyWheel
}
