package com.welvovel.features.common.coaching

/**
 * One set as the coaching core sees it: its load, the reps held in reserve and its reps.
 */
data class CCSet(
    var load: Double = 0.0,
    var rir: Int = 0,
    var reps: List<CCRep> = emptyList()
)
