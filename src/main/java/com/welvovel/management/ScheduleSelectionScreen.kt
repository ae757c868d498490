/*
 * Builds the content lambda for schedule selection in management. It labels the destination, reads
 * the required intention argument and initialises a ScheduleSelectionViewModel with the
 * controller, device type and intention. ScheduleSelection is then drawn inside a LoadingView
 * given model.init.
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
import com.welvovel.features.common.views.schedule.ScheduleSelection
import com.welvovel.features.common.views.schedule.ScheduleSelectionViewModel
import com.welvovel.features.common.widgets.LoadingView

/**
 * Content of the [ManagementScreens.ScheduleSelection] screen.
 */
internal fun scheduleSelectionScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    backStackEntry.destination.label = ManagementScreens.ScheduleSelection.route
    val model = hiltViewModel<ScheduleSelectionViewModel>()
    val intention = Intention.fromValue(
        backStackEntry.arguments?.getInt(NavStrings.Intention.key)
            ?: missingNavArgument(NavStrings.Intention.key)
    )
    LaunchedEffect(intention) {
        // The effect is keyed on intention alone, so navController and deviceType are taken as
        // they are when the effect starts and a change in them does not run init again.
        model.init(navController, deviceType, intention)
    }
    LoadingView(model.init) {
        // The same model that init set up backs the ScheduleSelection view.
        ScheduleSelection(model, modifier)
    }
}
