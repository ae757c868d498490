/*
 * Registers the management section with the app's navigation by supplying one top-level entry and
 * adding every management destination to a NavGraphBuilder. The Management screen is built inline
 * with its own view model, while each other screen's content comes from a factory function that
 * receives the same navController, deviceType and modifier. Routes are a base route, then required
 * path segments in braces, then optional query parameters with defaults, so callers must build
 * navigation targets with the segments in the same order.
 */
package com.welvovel.management

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.interfaces.ModuleAdapter
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.TopLevelNavigationItem
import com.welvovel.features.common.navigation.intentionNavArgument
import com.welvovel.features.common.navigation.destinationNavArgument
import com.welvovel.features.common.navigation.sourceNavArgument
import com.welvovel.features.common.widgets.LoadingView

import dagger.Module
import javax.inject.Inject

@Module
class ManagementModule @Inject constructor() : ModuleAdapter {

    /**
     * The route set here is read again by the first destination below, so the navigation item and
     * the screen it opens always use the same string.
     */
    override fun topLevelNavigation(): TopLevelNavigationItem =
        TopLevelNavigationItem(
            ManagementScreens.Management.route,
            Icons.Outlined.Groups,
        )

    override fun moduleNavigationDestinations(
        navGraphBuilder: NavGraphBuilder,
        modifier: Modifier,
        navController: NavController,
        deviceType: DeviceType,
        isLightMode: Boolean
    ) {
        // The view model comes from hiltViewModel, which scopes it to this back stack entry, so a
        // new entry for this route gets its own model instance.
        navGraphBuilder.composable(
            route = topLevelNavigation().route,
        ) {
            // On each composition of this entry, the destination's label is overwritten with the
            // route string.
            it.destination.label = ManagementScreens.Management.route
            val model = hiltViewModel<ManagementViewModel>()
            // Keyed on Unit, this effect starts once when the entry enters composition and does
            // not restart on recomposition, so init is not repeated while the screen stays shown.
            LaunchedEffect(Unit) {
                model.init(
                    navController,
                    deviceType
                )
            }
            // Management receives the same model instance that the effect above initialises.
            LoadingView(
                model.init,
            ) {
                Management(
                    model,
                    modifier
                )
            }
        }

        // Three required path segments come first, then an optional workoutId query. A target made
        // of the base route plus intention, destination and source segments, with no query part,
        // gets workoutId 0L from the default.
        navGraphBuilder.composable(
            route = ManagementScreens.UserSelection.route + "/{${NavStrings.Intention.key}}/{${NavStrings.Destination.key}}/{${NavStrings.Source.key}}?workoutId={workoutId}",
            arguments = listOf(
                intentionNavArgument,
                destinationNavArgument,
                sourceNavArgument,
                navArgument("workoutId") { type = NavType.LongType; defaultValue = 0L }
            ),
            content = userSelectionScreen(navController, deviceType, modifier),
        )
        // Both segments are required, and no query parameter is declared, so this route carries no
        // id.
        navGraphBuilder.composable(
            route = ManagementScreens.UserCreation.route + "/{${NavStrings.Intention.key}}/{${NavStrings.Destination.key}}",
            arguments = listOf(intentionNavArgument, destinationNavArgument),
            content = userCreationScreen(navController, deviceType, modifier),
        )
        navGraphBuilder.composable(
            route = ManagementScreens.GroupSelection.route + "/{${NavStrings.Intention.key}}",
            arguments = listOf(intentionNavArgument),
            content = groupSelectionScreen(navController, deviceType, modifier),
        )
        // When the query is left off, groupId falls back to 0L, so the same route resolves with or
        // without a group id.
        navGraphBuilder.composable(
            route = ManagementScreens.GroupCreation.route + "/{${NavStrings.Intention.key}}?groupId={groupId}",
            arguments = listOf(intentionNavArgument, navArgument("groupId") { type = NavType.LongType; defaultValue = 0L }),
            content = groupCreationScreen(navController, deviceType, modifier),
        )
        // Only the source segment is declared, so no intention argument reaches this screen.
        navGraphBuilder.composable(
            route = ManagementScreens.WorkoutSelection.route + "/{${NavStrings.Source.key}}",
            arguments = listOf(sourceNavArgument),
            content = workoutSelectionScreen(navController, deviceType, modifier),
        )
        // Intention must come before source in the path. As with user selection, workoutId is 0L
        // when absent.
        navGraphBuilder.composable(
            route = ManagementScreens.WorkoutCreation.route + "/{${NavStrings.Intention.key}}/{${NavStrings.Source.key}}?workoutId={workoutId}",
            arguments = listOf(
                intentionNavArgument,
                sourceNavArgument,
                navArgument("workoutId") { type = NavType.LongType; defaultValue = 0L }
            ),
            content = workoutCreationScreen(
                navController,
                deviceType,
                modifier
            ),
        )
        navGraphBuilder.composable(
            route = ManagementScreens.ExerciseSelection.route + "/{${NavStrings.Intention.key}}/{${NavStrings.Source.key}}",
            arguments = listOf(
                intentionNavArgument,
                sourceNavArgument
            ),
            content = exerciseSelectionScreen(navController, deviceType, modifier),
        )
        // When the query is omitted, exerciseId resolves to 0L.
        navGraphBuilder.composable(
            route = ManagementScreens.ExerciseModification.route + "/{${NavStrings.Intention.key}}?exerciseId={exerciseId}",
            arguments = listOf(intentionNavArgument, navArgument("exerciseId") { type = NavType.LongType; defaultValue = 0L }),
            content = exerciseModificationScreen(navController, deviceType, modifier),
        )
        navGraphBuilder.composable(
            route = ManagementScreens.ScheduleSelection.route + "/{${NavStrings.Intention.key}}",
            arguments = listOf(intentionNavArgument),
            content = scheduleSelectionScreen(navController, deviceType, modifier),
        )
        // When the query is omitted, workoutId resolves to 0L.
        navGraphBuilder.composable(
            route = ManagementScreens.EventCreation.route + "/{${NavStrings.Intention.key}}?workoutId={workoutId}",
            arguments = listOf(intentionNavArgument, navArgument("workoutId") { type = NavType.LongType; defaultValue = 0L }),
            content = eventCreationScreen(navController, deviceType, modifier),
        )
        navGraphBuilder.composable(
            route = ManagementScreens.Assignment.route + "/{${NavStrings.Source.key}}",
            arguments = listOf(sourceNavArgument),
            content = assignmentScreen(navController, deviceType, modifier),
        )
        // No arguments are declared, so the route matches only the bare base route with nothing
        // appended.
        navGraphBuilder.composable(
            route = ManagementScreens.Devices.route,
            content = devicesScreen(navController, deviceType, modifier),
        )

    }

}
