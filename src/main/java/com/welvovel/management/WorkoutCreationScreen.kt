/*
 * Builds the content lambda for workout creation in management. It reads intention, source and
 * workoutId from the entry. Only when the source is EventCreation does it fetch the
 * EventCreationViewModel of the entry below. All of these go to workoutCreationInit, and
 * workoutCreationPane draws the screen inside a LoadingView given model.init.
 */
package com.welvovel.management

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.schedule.EventCreationViewModel
import com.welvovel.features.common.views.workout.WorkoutCreationSource
import com.welvovel.features.common.views.workout.WorkoutCreationViewModel
import com.welvovel.features.common.widgets.LoadingView

/**
 * Content of the [ManagementScreens.WorkoutCreation] screen. Opened from an event, the event's
 * view model on the entry below lends and receives the workout.
 */
internal fun workoutCreationScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    backStackEntry.destination.label = ManagementScreens.WorkoutCreation.route
    val model = hiltViewModel<WorkoutCreationViewModel>()
    val intention = Intention.fromValue(
        backStackEntry.arguments?.getInt(NavStrings.Intention.key)
            ?: missingNavArgument(NavStrings.Intention.key)
    )
    val source = WorkoutCreationSource.fromValue(
        backStackEntry.arguments?.getInt(NavStrings.Source.key)
            ?: missingNavArgument(NavStrings.Source.key)
    )
    val workoutId = backStackEntry.arguments?.getLong("workoutId")
    val event = navController.previousBackStackEntry?.takeIf {
        // takeIf drops the previous entry for any other source, so event is null then. It is also
        // null when nothing lies below.
        source == WorkoutCreationSource.EventCreation
    }?.let { hiltViewModel<EventCreationViewModel>(it) }
    LaunchedEffect(intention, source, workoutId) {
        // Setup goes through workoutCreationInit with the view model passed in. It restarts when
        // intention, source or workoutId changes, and workoutId reads 0 when the bundle lacks the
        // key.
        workoutCreationInit(model, navController, deviceType, intention, source, workoutId, event)
    }
    LoadingView(model.init) {
        // workoutCreationPane draws the view from the same model, with the modifier passed
        // through.
        workoutCreationPane(model, modifier)
    }
}
