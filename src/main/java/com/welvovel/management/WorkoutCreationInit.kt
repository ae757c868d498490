/*
 * Forwards every argument unchanged and in the same order to the view model's init. Because it is
 * a suspend function, it must be called from a coroutine. A null workoutId or event is passed
 * through as null.
 */
package com.welvovel.management

import androidx.navigation.NavController

import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.views.schedule.CreateOrSelectWorkoutForEvent
import com.welvovel.features.common.views.workout.WorkoutCreationSource
import com.welvovel.features.common.views.workout.WorkoutCreationViewModel

internal suspend fun workoutCreationInit(
    model: WorkoutCreationViewModel,
    navController: NavController,
    deviceType: DeviceType,
    intention: Intention,
    source: WorkoutCreationSource,
    workoutId: Long?,
    event: CreateOrSelectWorkoutForEvent?
) {
    model.init(
        navController,
        deviceType,
        intention,
        source,
        workoutId,
        event
    )
}
