/*
 * Builds the app's navigation graph: it picks a start route from the login and lock state, sets
 * horizontal slide animations, then lets each module register its own destinations.
 */
package com.welvovel.navigation

import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.welvovel.MainActivityViewModel
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.interfaces.Navigable

@Composable
fun WelvovelNavHost(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    viewModel: MainActivityViewModel,
    loggedIn: State<Boolean>,
    screenLocked: State<Boolean>,
    modules: List<Navigable>,
    deviceType: DeviceType,
    isLightMode: Boolean
) {
    // A logged-in, unlocked user starts at the first entry of topLevelNavigation, which must be
    // non-empty or indexing throws. A locked user starts at the lock screen, and anyone not logged
    // in starts at login whatever screenLocked holds. Forward moves slide the new screen in from
    // 1250 px right and push the old one left, and pops do the reverse.
    NavHost(
        navController = navController,
        startDestination = when {
            (loggedIn.value && !screenLocked.value) -> viewModel.topLevelNavigation[0].route
            (loggedIn.value && screenLocked.value) -> viewModel.lockScreenModule.topLevelNavigation().route
            else -> viewModel.loginModule.topLevelNavigation().route
        },
        contentAlignment = Alignment.TopCenter,
        enterTransition = { slideInHorizontally(initialOffsetX = { 1250 }) },
        exitTransition = { slideOutHorizontally(targetOffsetX = { -1250 }) },
        popEnterTransition = { slideInHorizontally(initialOffsetX = { -1250 }) },
        popExitTransition = { slideOutHorizontally(targetOffsetX = { 1250 }) }
    ) {
        // Modules add their destinations to this graph builder in list order, all sharing one
        // modifier, controller, device type and theme flag.
        modules.forEach {
            it.moduleNavigationDestinations(
                this,
                modifier,
                navController,
                deviceType,
                isLightMode
            )
        }
    }
}
