/*
 * Holds one workout session with its display text, plus maxLoad and oneRm, each a ValueUnit.
 */
package com.welvovel.history.history

import com.welvovel.database.entities.WorkoutSession
import com.welvovel.features.common.data.ValueUnit

data class WorkoutSessionInfo(
    val workoutSession: WorkoutSession,
    val workoutSessionText: String,
    val maxLoad: ValueUnit,
    val oneRm: ValueUnit
)
