/*
 * Composes workout selection within training. It reads the required source argument, initialises
 * WorkoutSelectionViewModel with a null parentViewModel and that source, and draws
 * WorkoutSelection inside a LoadingView given viewModel.init.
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
import com.welvovel.features.common.data.WorkoutSelectionSource
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.workout.WorkoutSelection
import com.welvovel.features.common.views.workout.WorkoutSelectionViewModel
import com.welvovel.features.common.widgets.LoadingView

@Composable
fun AnimatedContentScope.workoutSelectionContent(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
    entry: NavBackStackEntry
) {
    entry.destination.label = TrainingScreens.WorkoutSelection.route
    val viewModel = hiltViewModel<WorkoutSelectionViewModel>()
    val source = WorkoutSelectionSource.fromValue(entry.arguments?.getInt(NavStrings.Source.key) ?: missingNavArgument(NavStrings.Source.key))

    // In training a picked workout goes on to user selection, so no event takes it.
    LaunchedEffect(source) {
        // The effect is keyed on source only, so init runs again just when the source argument
        // changes.
        viewModel.init(navController = navController, deviceType = deviceType, parentViewModel = null, source = source)
    }

    LoadingView(viewModel.init) {
        // WorkoutSelection draws from the view model prepared by init.
        WorkoutSelection(viewModel, modifier)
    }
}
