/*
 * Bundles an exercise with its display text and unassigned flag.
 */
package com.welvovel.history.history

import com.welvovel.database.entities.Exercise

data class ExerciseInfo(
    val exercise: Exercise,
    val isUnassigned: Boolean,
    val exerciseText: String
)
