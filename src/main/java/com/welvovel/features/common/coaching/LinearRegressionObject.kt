/*
 * Holds one point's x and y values for regression and hull code.
 */
package com.welvovel.features.common.coaching

data class LinearRegressionObject(
    var x : Double = 0.0,
    var y : Double = 0.0
)
