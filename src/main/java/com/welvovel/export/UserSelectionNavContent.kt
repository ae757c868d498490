/*
 * Builds the composable navigation body for the export user-selection destination. On composition
 * it sets the destination label to its route and gets a UserSelectionViewModel scoped to this back
 * stack entry. If there is an entry below, it also gets an ExportViewModel scoped to that entry.
 * It then decodes intention, destination and source from integer arguments and reads an optional
 * workoutId. Everything is handed to the child model's init from a LaunchedEffect, and
 * UserSelection is drawn inside LoadingView.
 */
package com.welvovel.export

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

import com.welvovel.export.view.ExportViewModel
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.UserSelectionDestination
import com.welvovel.features.common.data.UserSelectionSource
import com.welvovel.features.common.navigation.ExportScreens
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.user.userSelection.UserSelection
import com.welvovel.features.common.views.user.userSelection.UserSelectionViewModel
import com.welvovel.features.common.widgets.LoadingView

/**
 * Content of the [ExportScreens.UserSelection] screen.
 *
 * @param navController The navigation controller.
 * @param deviceType The current device type.
 * @param modifier The modifier for the screen.
 */
internal fun userSelectionNavContent(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    backStackEntry.destination.label = ExportScreens.UserSelection.route
    val childModel =
        hiltViewModel<UserSelectionViewModel>()
    // The export screen below this one receives the selection, if it is on the back stack.
    val parentModel =
        navController
            .previousBackStackEntry
            ?.let { hiltViewModel<ExportViewModel>(it) }
    val intention =
        Intention
            .fromValue(
                backStackEntry.arguments?.getInt(NavStrings.Intention.key)
                    ?: missingNavArgument(NavStrings.Intention.key),
            )
    val destination =
        UserSelectionDestination
            .fromValue(
                backStackEntry.arguments?.getInt(NavStrings.Destination.key)
                    ?: missingNavArgument(NavStrings.Destination.key),
            )
    val source =
        UserSelectionSource
            .fromValue(
                backStackEntry.arguments?.getInt(NavStrings.Source.key)
                    ?: missingNavArgument(NavStrings.Source.key),
            )
    val workoutId =
        backStackEntry.arguments
            ?.getLong("workoutId")

    LaunchedEffect(intention, destination, source, workoutId) {
        // The effect keys cover every decoded argument plus workoutId, so init reruns only when
        // one of them changes, not on every recomposition. Bundle.getInt and getLong return 0 for
        // an absent key, so missingNavArgument is reached only when the arguments bundle itself is
        // null, and workoutId is null only in that same case.
        childModel.init(
            navController,
            deviceType,
            intention,
            destination,
            source,
            workoutId,
            null,
            parentModel,
        )
    }

    LoadingView(childModel.init) {
        // UserSelection draws from the same model instance that init received, with the caller's
        // modifier.
        UserSelection(childModel, modifier)
    }
}
