/*
 * Pairs a workout with a mutable flag for whether its list item is expanded, starting collapsed.
 */
package com.welvovel.features.common.data

import com.welvovel.database.entities.Workout

data class WorkoutListItemData(
    val workout: Workout,
    var expanded: Boolean = false,
)
