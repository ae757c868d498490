/*
 * Composable navigation destination that reads the intention and source integers from the
 * back-stack entry's arguments and gets its view model through Hilt. It initializes that view
 * model once per intention and source pair, then shows the exercise selection UI inside
 * LoadingView. When the intention is SelectOrAdd, it passes the workout creation view model scoped
 * to the previous back-stack entry as the Selectable receiver.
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
import com.welvovel.features.common.data.ExerciseSelectionSource
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.interfaces.Selectable
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.exercise.ExerciseSelection
import com.welvovel.features.common.views.exercise.ExerciseSelectionViewModel
import com.welvovel.features.common.views.workout.WorkoutCreationViewModel
import com.welvovel.features.common.widgets.LoadingView

@Composable
fun AnimatedContentScope.ExerciseSelectionRoute(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
    entry: NavBackStackEntry
) {
    entry.destination.label = TrainingScreens.ExerciseSelection.route
    val viewModel = hiltViewModel<ExerciseSelectionViewModel>()

    // Bundle.getInt returns 0 for an absent key, so missingNavArgument is reached only when the
    // entry has no arguments bundle at all, not when one key is missing.
    val intention = Intention.fromValue(entry.arguments?.getInt(NavStrings.Intention.key) ?: missingNavArgument(NavStrings.Intention.key))
    val source = ExerciseSelectionSource.fromValue(entry.arguments?.getInt(NavStrings.Source.key) ?: missingNavArgument(NavStrings.Source.key))
    var selector: Selectable? = null
    
    // The workout being built on the previous screen receives the selected exercises
    if (intention == Intention.SelectOrAdd) {
        // Passing the previous entry as owner makes Hilt return the instance scoped to that entry,
        // the one the prior screen holds; with no previous entry, selector stays null.
        val parentEntry = navController.previousBackStackEntry
        selector = parentEntry?.let {
            hiltViewModel<WorkoutCreationViewModel>(it)
        }
    }

    // Init runs again only when intention or source change, not on each recomposition; selector is
    // not a key.
    LaunchedEffect(intention, source) {
        viewModel.init(navController = navController, deviceType = deviceType, intention = intention, source = source, selectable = selector, itemSelection = null)
    }

    LoadingView(viewModel.init) {
        ExerciseSelection(viewModel, modifier)
    }
}
