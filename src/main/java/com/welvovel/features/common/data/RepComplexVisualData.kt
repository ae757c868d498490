package com.welvovel.features.common.data

import com.welvovel.features.common.utils.LineChartDataModel

/**
 * Holds the chart data for one rep, keyed by set and rep number. Each series is nullable, so any
 * chart can be absent while the others are still shown.
 */
data class RepComplexVisualData (
    var setNr: Int,
    var repNr: Int,
    var velocityLineChartDataModel: LineChartDataModel?,
    var forceLineChartDataModel: LineChartDataModel?,
    var powerLineChartDataModel: LineChartDataModel?,
    var accelerationLineChartDataModel: LineChartDataModel?,
    var frontalLineChartDataModel: LineChartDataModel?,
    var sagittalLineChartDataModel: LineChartDataModel?,
    var rotationLineChartDataModel: LineChartDataModel?,
    var inclinationLineChartDataModel: LineChartDataModel?,
    var forceFlyWheelLineChartDataModel: LineChartDataModel?,
    var velocityFlyWheelLineChartDataModel: LineChartDataModel?
)
