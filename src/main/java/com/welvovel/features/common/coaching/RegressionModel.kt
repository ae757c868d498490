/*
 * Holds a straight line's slope and intercept, both defaulting to zero.
 */
package com.welvovel.features.common.coaching

data class RegressionModel(var slope: Double = 0.0, var intercept: Double = 0.0)
