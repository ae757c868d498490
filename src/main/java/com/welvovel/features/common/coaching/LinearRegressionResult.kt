/*
 * Carries a fitted line's intercept cA0, slope cA1 and r2 score.
 */
package com.welvovel.features.common.coaching

data class LinearRegressionResult(
    var cA0 : Double = 0.0, // cte
    var cA1 : Double = 0.0, // pendiente
    var r2 : Double = 0.0

)
