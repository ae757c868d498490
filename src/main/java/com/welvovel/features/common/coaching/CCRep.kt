package com.welvovel.features.common.coaching

/**
 * One rep as the coaching core sees it: the set's load, the rep's place in the set, the velocity
 * of the chosen metric, the travelled distance and whether the rep counts.
 */
data class CCRep(
    var load: Double = 0.0,
    var order: Int = 0,
    var velocity: Double = 0.0,
    var distance: Double = 0.0,
    var valid: Boolean = true
)
