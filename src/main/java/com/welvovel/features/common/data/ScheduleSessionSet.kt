/*
 * Pairs a replaceable workout session set entity with a mutable exertion-type string.
 */
package com.welvovel.features.common.data

import com.welvovel.database.entities.WorkoutSessionSet

data class ScheduleSessionSet(
    var set: WorkoutSessionSet,
    var aiExertionType: String,
)
