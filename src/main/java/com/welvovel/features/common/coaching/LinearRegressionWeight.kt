/*
 * Selects the formula weightEstimation applies to each x-to-maximum ratio.
 */
package com.welvovel.features.common.coaching

enum class LinearRegressionWeight
{
    VelocityProfile,
    Trend
}
