package com.welvovel.features.common.coaching

/**
 * The rep velocity the coaching works with.
 */
enum class CORepMetric {
    AverageVelocity,
    PeakVelocity,
    MovementVelocity
}
