/*
 * Holds a mutable pair of float bounds, a minimum and a maximum.
 */
package com.welvovel.features.common.widgets.chartLib.lineChart

data class MinMax(var minValue: Float, var maxValue: Float)
