/*
 * Two constants naming regression weight estimation types, with no attached data.
 */
package com.welvovel.features.common.data

enum class RegressionWeightEstimationType {
    VELOCITYPROFILE, TREND
}
