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
import com.welvovel.features.common.views.exercise.ExerciseModification
import com.welvovel.features.common.views.exercise.ExerciseModificationViewModel
import com.welvovel.features.common.views.exercise.ExerciseSelection
import com.welvovel.features.common.views.exercise.ExerciseSelectionViewModel
import com.welvovel.features.common.views.workout.WorkoutCreationViewModel
import com.welvovel.features.common.widgets.LoadingView

/**
 * Lists the exercises; opened from a workout or an exercise being modified, the exercise picked
 * is handed back to that screen.
 */
internal fun exerciseSelectionScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    entry.destination.label = ManagementScreens.ExerciseSelection.route
    val model = hiltViewModel<ExerciseSelectionViewModel>()
    val intention = Intention.fromValue(entry.arguments?.getInt(NavStrings.Intention.key) ?: missingNavArgument(NavStrings.Intention.key))
    val source = ExerciseSelectionSource.fromValue(entry.arguments?.getInt(NavStrings.Source.key) ?: missingNavArgument(NavStrings.Source.key))
    val selectable: Selectable? = navController.previousBackStackEntry?.let {
        when (source) {
            ExerciseSelectionSource.WorkoutCreation -> hiltViewModel<WorkoutCreationViewModel>(it)
            ExerciseSelectionSource.ExerciseModification -> hiltViewModel<ExerciseModificationViewModel>(it)
            else -> null
        }
    }
    LaunchedEffect(intention, source) {
        model.init(navController, deviceType, intention, source, selectable, null)
    }
    LoadingView(model.init) {
        ExerciseSelection(model, modifier)
    }
}

internal fun exerciseModificationScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    entry.destination.label = ManagementScreens.ExerciseModification.route
    val model = hiltViewModel<ExerciseModificationViewModel>()
    val intention = Intention.fromValue(entry.arguments?.getInt(NavStrings.Intention.key) ?: missingNavArgument(NavStrings.Intention.key))
    val exerciseId = entry.arguments?.getLong("exerciseId")
    LaunchedEffect(intention, exerciseId) {
        model.init(navController, deviceType, intention, exerciseId)
    }
    LoadingView(model.init) {
        ExerciseModification(model, modifier)
    }
}
