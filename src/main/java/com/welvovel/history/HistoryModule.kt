/*
 * Plugs the history feature into the navigation graph. It names the history list as a top-level
 * destination with its icon and adds two routes, the list and a session's detail keyed by a Long
 * id. Each route labels its destination, gets its view model from Hilt and initialises it once in
 * a LaunchedEffect. The detail also receives the list's view model from the entry beneath it.
 */
package com.welvovel.history

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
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
import com.welvovel.features.common.navigation.TopLevelNavigationItem
import com.welvovel.history.history.History
import com.welvovel.history.history.HistoryViewModel
import com.welvovel.history.historyDetail.HistoryDetail
import com.welvovel.history.historyDetail.HistoryDetailViewModel
import dagger.Module
import javax.inject.Inject

@Module
class HistoryModule @Inject constructor() : ModuleAdapter {

    /**
     * Returns a new item on each call; its route is also the list's route in the graph.
     */
    override fun topLevelNavigation(): TopLevelNavigationItem =
        TopLevelNavigationItem(
            HistoryScreens.History.route,
            Icons.Outlined.History,
        )

    /**
     * Registers the history list and a session's detail. The detail works on the session its
     * parent, the history list's view model from the previous back stack entry, has selected.
     */
    override fun moduleNavigationDestinations(
        navGraphBuilder: NavGraphBuilder,
        modifier: Modifier,
        navController: NavController,
        deviceType: DeviceType,
        isLightMode: Boolean
    ) {
        navGraphBuilder.composable(
            route = topLevelNavigation().route,
        ) {
            // The view models compare the label with their route before they set up the top bar.
            it.destination.label = HistoryScreens.History.route
            val model = hiltViewModel<HistoryViewModel>()
            // Keyed on Unit, init runs once while this entry stays in composition and not on each
            // recomposition.
            LaunchedEffect(Unit) {
                model.init(
                    navController,
                    deviceType
                )
            }
            History(
                model,
                modifier
            )
        }

        // E.g. navigating to the detail route plus "/42" opens this screen with id 42 as a Long.
        navGraphBuilder.composable(
            route = HistoryScreens.HistoryDetail.route + "/{id}",
            arguments = listOf(navArgument("id") { type = NavType.LongType }),
        ) {
            it.destination.label = HistoryScreens.HistoryDetail.route
            val model = hiltViewModel<HistoryDetailViewModel>()
            // Null when nothing lies beneath this entry; otherwise the HistoryViewModel held in
            // that entry's store is fetched, or created if that store has none.
            val parentModel = navController
                .previousBackStackEntry
                ?.let { entry -> hiltViewModel<HistoryViewModel>(entry) }
            LaunchedEffect(Unit) {
                model.init(
                    navController,
                    deviceType,
                    parentModel,
                    isLightMode
                )
            }
            HistoryDetail(
                model,
                modifier
            )
        }
    }
}
