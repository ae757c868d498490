/*
 * Builds the content lambda for the devices management screen. The lambda labels the entry's
 * destination with the Devices route and gets a DevicesViewModel from Hilt for that entry. It
 * starts the view model's setup once, then draws Devices inside a LoadingView that is given
 * model.init.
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
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.widgets.LoadingView
import com.welvovel.management.devices.Devices
import com.welvovel.management.devices.DevicesViewModel

internal fun devicesScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    entry.destination.label = ManagementScreens.Devices.route
    val model = hiltViewModel<DevicesViewModel>()
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so devicesInit runs once while this entry stays in
        // composition, not on every recomposition; the navController and deviceType it receives
        // are those captured when the effect first starts.
        model.devicesInit(navController, deviceType)
    }
    LoadingView(model.init) {
        Devices(model, modifier)
    }
}
