/*
 * Composes the schedule selection screen within training. It labels the entry with the training
 * route and reads the required intention argument. It then initialises a
 * ScheduleSelectionViewModel and draws ScheduleSelection inside a LoadingView given
 * viewModel.init.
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
import com.welvovel.features.common.views.schedule.ScheduleSelection
import com.welvovel.features.common.views.schedule.ScheduleSelectionViewModel
import com.welvovel.features.common.widgets.LoadingView

@Composable
fun AnimatedContentScope.scheduleSelectionContent(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
    entry: NavBackStackEntry
) {
    entry.destination.label = TrainingScreens.ScheduleSelection.route
    val viewModel = hiltViewModel<ScheduleSelectionViewModel>()
    val intention = Intention.fromValue(entry.arguments?.getInt(NavStrings.Intention.key) ?: missingNavArgument(NavStrings.Intention.key))

    LaunchedEffect(intention) {
        // Named arguments bind each value to its parameter. init runs again only when the
        // intention changes, not when the controller or device type change.
        viewModel.init(navController = navController, deviceType = deviceType, intention = intention)
    }

    LoadingView(viewModel.init) {
        // ScheduleSelection draws from the view model that init prepared.
        ScheduleSelection(viewModel, modifier)
    }
}
