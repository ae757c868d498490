/*
 * Builds the content lambda for workout selection in management. It reads the required source
 * argument and borrows the EventCreationViewModel from the entry below only for the EventCreation
 * source. That view model goes to WorkoutSelectionViewModel.init, and WorkoutSelection is then
 * drawn inside a LoadingView given model.init.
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
import com.welvovel.features.common.data.WorkoutSelectionSource
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.schedule.EventCreationViewModel
import com.welvovel.features.common.views.workout.WorkoutSelection
import com.welvovel.features.common.views.workout.WorkoutSelectionViewModel
import com.welvovel.features.common.widgets.LoadingView

/**
 * Content of the [ManagementScreens.WorkoutSelection] screen. Opened from an event, the event's
 * view model on the entry below receives the picked workout.
 */
internal fun workoutSelectionScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    backStackEntry.destination.label = ManagementScreens.WorkoutSelection.route
    val model = hiltViewModel<WorkoutSelectionViewModel>()
    val source = WorkoutSelectionSource.fromValue(
        backStackEntry.arguments?.getInt(NavStrings.Source.key)
            ?: missingNavArgument(NavStrings.Source.key)
    )
    val event = navController.previousBackStackEntry?.takeIf {
        // For any other source, or with no entry below, event is null and init gets no parent to
        // receive the workout.
        source == WorkoutSelectionSource.EventCreation
    }?.let { hiltViewModel<EventCreationViewModel>(it) }
    LaunchedEffect(source) {
        // The effect is keyed on source only, so the event resolved on the first composition is
        // the one init keeps.
        model.init(navController, deviceType, event, source)
    }
    LoadingView(model.init) {
        WorkoutSelection(model, modifier)
    }
}
