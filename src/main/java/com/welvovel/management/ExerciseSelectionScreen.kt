/*
 * Builds the content lambda for exercise selection. It reads the required intention and source
 * arguments, then uses source to choose which view model to fetch from the entry below. That view
 * model goes to ExerciseSelectionViewModel.init as the Selectable that receives the pick, and
 * ExerciseSelection is drawn inside a LoadingView that is given model.init.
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
import com.welvovel.features.common.data.ExerciseSelectionSource
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.interfaces.Selectable
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.exercise.ExerciseModificationViewModel
import com.welvovel.features.common.views.exercise.ExerciseSelection
import com.welvovel.features.common.views.exercise.ExerciseSelectionViewModel
import com.welvovel.features.common.views.workout.WorkoutCreationViewModel
import com.welvovel.features.common.widgets.LoadingView

/**
 * Content of the [ManagementScreens.ExerciseSelection] screen. When an exercise is picked for the
 * screen below (a workout or an exercise to derive from), that screen's view model receives it.
 */
internal fun exerciseSelectionScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    backStackEntry.destination.label = ManagementScreens.ExerciseSelection.route
    val model = hiltViewModel<ExerciseSelectionViewModel>()
    val intention = Intention.fromValue(
        backStackEntry.arguments?.getInt(NavStrings.Intention.key)
            ?: missingNavArgument(NavStrings.Intention.key)
    )
    val source = ExerciseSelectionSource.fromValue(
        backStackEntry.arguments?.getInt(NavStrings.Source.key)
            ?: missingNavArgument(NavStrings.Source.key)
    )
    // The view model of the entry below, scoped to that entry, receives the selected exercise.
    val selectable: Selectable? = navController.previousBackStackEntry?.let {
        // Passing the previous entry to hiltViewModel looks the view model up in that entry's
        // store, so the instance the screen underneath already uses is the one found here. Any
        // source other than the two listed, or having no entry below, leaves selectable null.
        when (source) {
            ExerciseSelectionSource.WorkoutCreation -> hiltViewModel<WorkoutCreationViewModel>(it)
            ExerciseSelectionSource.ExerciseModification -> hiltViewModel<ExerciseModificationViewModel>(it)
            else -> null
        }
    }
    LaunchedEffect(intention, source) {
        // The effect is keyed on intention and source only, so the selectable captured when it
        // first starts is the one init keeps; the last parameter is passed null here.
        model.init(navController, deviceType, intention, source, selectable, null)
    }
    LoadingView(model.init) {
        // ExerciseSelection draws from the same model that init prepared.
        ExerciseSelection(model, modifier)
    }
}
