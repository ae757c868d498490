/*
 * Renders the WorkoutCreation content, passing the given view model and modifier straight through
 * without changes.
 */
package com.welvovel.management

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.welvovel.features.common.views.workout.WorkoutCreation
import com.welvovel.features.common.views.workout.WorkoutCreationViewModel

@Composable
internal fun workoutCreationPane(
    model: WorkoutCreationViewModel,
    modifier: Modifier
) {
    WorkoutCreation(
        model,
        modifier
    )
}
