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
import com.welvovel.features.common.data.WorkoutSelectionSource
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.schedule.EventCreationViewModel
import com.welvovel.features.common.views.workout.WorkoutCreationSource
import com.welvovel.features.common.views.workout.WorkoutCreationViewModel
import com.welvovel.features.common.views.workout.WorkoutSelection
import com.welvovel.features.common.views.workout.WorkoutSelectionViewModel
import com.welvovel.features.common.widgets.LoadingView

/**
 * Picks a workout template; opened from an event, the template is handed back to that event.
 */
internal fun workoutSelectionScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    entry.destination.label = ManagementScreens.WorkoutSelection.route
    val model = hiltViewModel<WorkoutSelectionViewModel>()
    val source = WorkoutSelectionSource.fromValue(entry.arguments?.getInt(NavStrings.Source.key) ?: missingNavArgument(NavStrings.Source.key))
    val event = if (source == WorkoutSelectionSource.EventCreation) {
        navController.previousBackStackEntry?.let { hiltViewModel<EventCreationViewModel>(it) }
    } else null
    LaunchedEffect(source) {
        model.init(navController, deviceType, event, source)
    }
    LoadingView(model.init) {
        WorkoutSelection(model, modifier)
    }
}

/**
 * Creates or edits a workout; opened from an event, the workout is handed back to that event.
 */
internal fun workoutCreationScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    entry.destination.label = ManagementScreens.WorkoutCreation.route
    val model = hiltViewModel<WorkoutCreationViewModel>()
    val intention = Intention.fromValue(entry.arguments?.getInt(NavStrings.Intention.key) ?: missingNavArgument(NavStrings.Intention.key))
    val source = WorkoutCreationSource.fromValue(entry.arguments?.getInt(NavStrings.Source.key) ?: missingNavArgument(NavStrings.Source.key))
    val workoutId = entry.arguments?.getLong("workoutId")
    val event = if (source == WorkoutCreationSource.EventCreation) {
        navController.previousBackStackEntry?.let { hiltViewModel<EventCreationViewModel>(it) }
    } else null
    LaunchedEffect(intention, source, workoutId) {
        workoutCreationInit(model, navController, deviceType, intention, source, workoutId, event)
    }
    LoadingView(model.init) {
        workoutCreationPane(model, modifier)
    }
}
