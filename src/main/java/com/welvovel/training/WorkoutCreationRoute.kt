/*
 * Composable destination for the workout creation screen that reads intention, source and an
 * optional workoutId from the entry's arguments. It initializes the entry-scoped view model in an
 * effect keyed on those three values, then renders WorkoutCreation inside LoadingView. When the
 * exercise selection route is opened on top of this entry with SelectOrAdd, it fetches this same
 * view model instance.
 */
package com.welvovel.training

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.workout.WorkoutCreation
import com.welvovel.features.common.views.workout.WorkoutCreationSource
import com.welvovel.features.common.views.workout.WorkoutCreationViewModel
import com.welvovel.features.common.widgets.LoadingView

@Composable
fun AnimatedContentScope.WorkoutCreationRoute(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
    entry: NavBackStackEntry
) {
    entry.destination.label = TrainingScreens.WorkoutCreation.route
    val viewModel = hiltViewModel<WorkoutCreationViewModel>()

    val intention = Intention.fromValue(entry.arguments?.getInt(NavStrings.Intention.key) ?: missingNavArgument(NavStrings.Intention.key))
    val source = WorkoutCreationSource.fromValue(entry.arguments?.getInt(NavStrings.Source.key) ?: missingNavArgument(NavStrings.Source.key))
    // Bundle.getLong yields 0L for an absent key, so workoutId is null only when there is no
    // arguments bundle; an omitted id arrives as 0.
    val workoutId = entry.arguments?.getLong("workoutId")

    // Init runs again when intention, source or workoutId changes; no parent view model event is
    // passed from this route.
    LaunchedEffect(intention, source, workoutId) {
        viewModel.init(navController = navController, deviceType = deviceType, intention = intention, source = source, workoutId = workoutId, parentViewModelEvent = null)
    }
    
    LoadingView(viewModel.init) {
        WorkoutCreation(viewModel, modifier)
    }
}
