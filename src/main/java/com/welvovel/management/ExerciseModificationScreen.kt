/*
 * Builds the content lambda for exercise modification. It reads the required intention argument
 * and the exerciseId argument from the back stack entry, then initialises an
 * ExerciseModificationViewModel with them and the device type. The lambda draws
 * ExerciseModification inside a LoadingView that is given model.init.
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
import com.welvovel.features.common.views.exercise.ExerciseModification
import com.welvovel.features.common.views.exercise.ExerciseModificationViewModel
import com.welvovel.features.common.widgets.LoadingView

/**
 * Content of the [ManagementScreens.ExerciseModification] screen; exerciseId is the optional
 * query argument of the route.
 */
internal fun exerciseModificationScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    backStackEntry.destination.label = ManagementScreens.ExerciseModification.route
    val model = hiltViewModel<ExerciseModificationViewModel>()
    val intention = Intention.fromValue(
        backStackEntry.arguments?.getInt(NavStrings.Intention.key)
            ?: missingNavArgument(NavStrings.Intention.key)
    )
    val exerciseId = backStackEntry.arguments?.getLong("exerciseId")
    LaunchedEffect(intention, exerciseId) {
        // The effect restarts when intention or exerciseId changes, so init runs again on the same
        // view model. Bundle.getLong returns 0 for a missing key, so exerciseId is null only when
        // the entry has no arguments bundle at all.
        model.init(navController, deviceType, intention, exerciseId)
    }
    LoadingView(model.init) {
        // The shared ExerciseModification view draws the screen from the same model that init
        // prepared.
        ExerciseModification(model, modifier)
    }
}
