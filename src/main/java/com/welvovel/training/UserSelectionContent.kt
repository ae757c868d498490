/*
 * Composes user selection within training. It reads the required intention, destination and source
 * arguments plus an optional workoutId. It then initialises a UserSelectionViewModel with both
 * trailing targets null and draws UserSelection inside a LoadingView given viewModel.init.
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
import com.welvovel.features.common.data.UserSelectionDestination
import com.welvovel.features.common.data.UserSelectionSource
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.user.userSelection.UserSelection
import com.welvovel.features.common.views.user.userSelection.UserSelectionViewModel
import com.welvovel.features.common.widgets.LoadingView

@Composable
fun AnimatedContentScope.userSelectionContent(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
    entry: NavBackStackEntry
) {
    entry.destination.label = TrainingScreens.UserSelection.route
    val viewModel = hiltViewModel<UserSelectionViewModel>()
    val intention = Intention.fromValue(entry.arguments?.getInt(NavStrings.Intention.key) ?: missingNavArgument(NavStrings.Intention.key))
    val destination = UserSelectionDestination.fromValue(entry.arguments?.getInt(NavStrings.Destination.key) ?: missingNavArgument(NavStrings.Destination.key))
    val source = UserSelectionSource.fromValue(entry.arguments?.getInt(NavStrings.Source.key) ?: missingNavArgument(NavStrings.Source.key))
    // getLong yields 0 when the bundle lacks the key, so null comes only from a missing bundle;
    // for example, a route with no workoutId query gives 0.
    val workoutId = entry.arguments?.getLong("workoutId")

    // In training the selected athletes go to the workout itself, so no parent view model takes them.
    LaunchedEffect(intention, destination, source, workoutId) {
        // The effect restarts if any of the four keyed values changes, calling init again on the
        // same view model, whose state survives recomposition.
        viewModel.init(navController, deviceType, intention, destination, source, workoutId, null, null)
    }

    LoadingView(viewModel.init) {
        // UserSelection draws from the view model prepared by init.
        UserSelection(viewModel, modifier)
    }
}
