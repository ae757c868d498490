/*
 * Lists the five Goal values offered for workouts, in a fixed order.
 */
package com.welvovel.features.common.data

import com.welvovel.database.entities.Goal

val workoutGoals = listOf(
    Goal.Open, Goal.Strength, Goal.Hypertrophy,
    Goal.Power, Goal.Speed
)
