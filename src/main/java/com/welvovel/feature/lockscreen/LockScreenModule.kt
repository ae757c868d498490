/*
 * Adds a lock screen destination to the app's navigation graph under the route "LockScreen", shown
 * with a lock icon. The route comes from topLevelNavigation and is also the key for the composable
 * destination. Inside that destination, a Hilt view model is obtained and initialised once with
 * the nav controller and device type. The LockScreen content is then wrapped in LoadingView with
 * model.init.
 */
package com.welvovel.feature.lockscreen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.welvovel.feature.lockscreen.views.LockScreen
import com.welvovel.feature.lockscreen.views.LockScreenViewModel
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.interfaces.ModuleAdapter
import com.welvovel.features.common.navigation.TopLevelNavigationItem
import com.welvovel.features.common.widgets.LoadingView

import javax.inject.Inject

import dagger.Module

@Module
class LockScreenModule @Inject constructor() : ModuleAdapter {

    /**
     * Changing this route also moves the registered destination, because both read it from here.
     */
    override fun topLevelNavigation() = TopLevelNavigationItem(
        route = "LockScreen", icon = Icons.Rounded.Lock
    )

    override fun moduleNavigationDestinations(
        navGraphBuilder: NavGraphBuilder,
        modifier: Modifier,
        navController: NavController,
        deviceType: DeviceType,
        isLightMode: Boolean
    ) = with(navGraphBuilder) {
        composable(topLevelNavigation().route) {
            // hiltViewModel scopes the model to this back stack entry, so it survives
            // recomposition.
            val model = hiltViewModel<LockScreenViewModel>()

            // A Unit key runs init only when the destination first enters composition.
            LaunchedEffect(Unit) {
                model.init(navController, deviceType)
            }

            LoadingView(model.init) {
                LockScreen(model, modifier)
            }
        }
    }
}
