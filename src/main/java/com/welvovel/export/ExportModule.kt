/*
 * Registers the export feature in the app's navigation: one top-level item and three composable
 * destinations. The export screen's route comes from the top-level item, so the tab and its
 * destination share one route. The user and exercise selection routes carry their intention,
 * source and, for users, destination as path arguments. Helper functions build their screens and
 * get the same controller, device type and modifier.
 */
package com.welvovel.export

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Upload
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.welvovel.export.view.Export
import com.welvovel.export.view.ExportViewModel
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.interfaces.ModuleAdapter
import com.welvovel.features.common.navigation.ExportScreens
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.TopLevelNavigationItem
import com.welvovel.features.common.navigation.destinationNavArgument
import com.welvovel.features.common.navigation.intentionNavArgument
import com.welvovel.features.common.navigation.sourceNavArgument
import com.welvovel.features.common.widgets.LoadingView
import dagger.Module
import javax.inject.Inject

/**
 * Navigation of the export feature: the export screen and the athlete and exercise selections it
 * opens, whose results go back to the export screen below them.
 */
@Module
class ExportModule @Inject constructor() : ModuleAdapter {

    /**
     * The upload icon goes with the export route in the navigation bar.
     */
    override fun topLevelNavigation(): TopLevelNavigationItem =
        TopLevelNavigationItem(ExportScreens.Export.route, Icons.Rounded.Upload)

    override fun moduleNavigationDestinations(
        navGraphBuilder: NavGraphBuilder,
        modifier: Modifier,
        navController: NavController,
        deviceType: DeviceType,
        isLightMode: Boolean
    ) {
        navGraphBuilder.composable(route = topLevelNavigation().route) {
            it.destination.label = ExportScreens.Export.route
            val model = hiltViewModel<ExportViewModel>()
            // Keyed on Unit, the effect calls init once when the destination enters composition,
            // not again on recomposition.
            LaunchedEffect(Unit) { model.init(navController, deviceType) }
            // Export is composed inside LoadingView, which is given the model's init value.
            LoadingView(model.init) { Export(model, modifier) }
        }

        // Intention, destination and source are required path segments. workoutId is a query
        // argument, so a route that ends after the source gets workoutId 0.
        navGraphBuilder.composable(
            route = ExportScreens.UserSelection.route + "/{${NavStrings.Intention.key}}/{${NavStrings.Destination.key}}/{${NavStrings.Source.key}}?workoutId={workoutId}",
            arguments = listOf(
                intentionNavArgument,
                destinationNavArgument,
                sourceNavArgument,
                // Export opens the selection without a workout; 0 stands for none.
                navArgument("workoutId") { type = NavType.LongType; defaultValue = 0L }
            ),
            content = userSelectionNavContent(navController, deviceType, modifier),
        )

        // Exercise selection takes no destination segment, only intention and source.
        navGraphBuilder.composable(
            route = ExportScreens.ExerciseSelection.route + "/{${NavStrings.Intention.key}}/{${NavStrings.Source.key}}",
            arguments = listOf(intentionNavArgument, sourceNavArgument),
            content = exerciseSelectionNavContent(navController, deviceType, modifier),
        )
    }
}
