/*
 * Registers the analysis feature's three screens in the navigation graph and supplies its
 * top-level entry with a bar-chart icon. Each destination labels itself with its route, reads its
 * typed path arguments, obtains a Hilt view model and starts that model's init from a
 * LaunchedEffect. The detail destination takes the overview view model of the previous back-stack
 * entry as its AnalysisDetailContext. It therefore has to be pushed directly on top of an overview
 * screen.
 */
package com.example.analysis

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.analysis.analysis.Analysis
import com.example.analysis.analysis.AnalysisViewModel
import com.example.analysis.analysisDetail.AnalysisDetail
import com.example.analysis.analysisDetail.AnalysisDetailViewModel
import com.example.analysis.analysisOverview.AnalysisOverview
import com.example.analysis.analysisOverview.AnalysisOverviewViewModel
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.interfaces.ModuleAdapter
import com.welvovel.features.common.navigation.TopLevelNavigationItem
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.widgets.LoadingView
import dagger.Module
import javax.inject.Inject

/**
 * Navigation of the analysis feature: the home list, the overview of one athlete or exercise and
 * the detail of one athlete in one exercise.
 */
@Module
class AnalysisModule @Inject constructor() : ModuleAdapter {

    /**
     * The home destination below is registered under this same route, so the top-level item opens
     * it.
     */
    override fun topLevelNavigation(): TopLevelNavigationItem =
        TopLevelNavigationItem(AnalysisScreens.Analysis.route, Icons.Rounded.BarChart)

    override fun moduleNavigationDestinations(
        navGraphBuilder: NavGraphBuilder,
        modifier: Modifier,
        navController: NavController,
        deviceType: DeviceType,
        isLightMode: Boolean
    ) {
        navGraphBuilder.composable(route = topLevelNavigation().route) {
            // AnalysisDetailViewModel compares the current destination's label with its screen
            // route before it takes over the top bar. Each destination here sets its label for
            // that check.
            it.destination.label = AnalysisScreens.Analysis.route
            val model = hiltViewModel<AnalysisViewModel>()
            // Keyed on Unit, so the effect runs when the destination enters composition and not
            // again on recomposition.
            LaunchedEffect(Unit) { model.init(navController, deviceType) }
            LoadingView(model.init) { Analysis(model, modifier) }
        }

        // The type is AnalysisOverviewType's value; the id is a user's or an exercise's.
        navGraphBuilder.composable(
            route = AnalysisScreens.AnalysisOverview.route + "/{type}/{entityId}",
            arguments = listOf(
                navArgument("type") { type = NavType.IntType },
                navArgument("entityId") { type = NavType.LongType }
            )
        ) { backStackEntry ->
            backStackEntry.destination.label = AnalysisScreens.AnalysisOverview.route
            // getInt never returns null, so missingNavArgument is reached only when the arguments
            // bundle itself is null; fromValue turns the integer segment back into an
            // AnalysisOverviewType.
            val type = AnalysisOverviewType.fromValue(
                backStackEntry.arguments?.getInt("type") ?: missingNavArgument("type")
            )
            val entityId = backStackEntry.arguments?.getLong("entityId") ?: missingNavArgument("entityId")
            val model = hiltViewModel<AnalysisOverviewViewModel>()
            // Keyed on both arguments, so the effect restarts only when one of them changes.
            LaunchedEffect(type, entityId) { model.init(navController, deviceType, type, entityId) }
            AnalysisOverview(model, modifier)
        }

        // The overview below this entry holds the summary whose sessions the detail draws.
        navGraphBuilder.composable(
            route = AnalysisScreens.AnalysisDetail.route + "/{userId}/{exerciseId}",
            arguments = listOf(
                navArgument("userId") { type = NavType.LongType },
                navArgument("exerciseId") { type = NavType.LongType }
            )
        ) { backStackEntry ->
            backStackEntry.destination.label = AnalysisScreens.AnalysisDetail.route
            val userId = backStackEntry.arguments?.getLong("userId") ?: missingNavArgument("userId")
            val exerciseId = backStackEntry.arguments?.getLong("exerciseId") ?: missingNavArgument("exerciseId")
            // Scoping hiltViewModel to the previous back-stack entry gives the overview's existing
            // view model rather than a new one. The detail therefore reads that overview's
            // exercise, user and sessions. error throws when there is no previous entry.
            val parent: AnalysisDetailContext = hiltViewModel<AnalysisOverviewViewModel>(
                navController.previousBackStackEntry ?: error("The analysis detail is opened from an overview")
            )
            val model = hiltViewModel<AnalysisDetailViewModel>()
            // init reads exercise, user and sessions through the parent only on its first run;
            // later runs only refresh the top bar.
            LaunchedEffect(userId, exerciseId) { model.init(navController, deviceType, parent, userId, exerciseId) }
            LoadingView(model.init) { AnalysisDetail(model, modifier) }
        }
    }
}
