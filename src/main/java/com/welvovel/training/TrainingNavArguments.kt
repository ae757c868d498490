package com.welvovel.training

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * The workoutId query parameters may be left off; a missing one reads as 0.
 */
val userSelectionWorkoutIdArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.LongType
    defaultValue = 0L
}
val workoutCreationWorkoutIdArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.LongType
    defaultValue = 0L
}
val recordingWorkoutItemIdArgument: NavArgumentBuilder.() -> Unit = { type = NavType.LongType }
val trainingDataAnalysisWorkoutSessionIdArgument: NavArgumentBuilder.() -> Unit = { type = NavType.LongType }
