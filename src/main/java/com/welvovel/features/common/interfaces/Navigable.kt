/*
 * Lets a module register its screens on a navigation graph builder, given a modifier, a
 * controller, the device type and whether light mode is on.
 */
package com.welvovel.features.common.interfaces

import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import com.welvovel.features.common.data.DeviceType

interface Navigable {
    fun moduleNavigationDestinations(
        navGraphBuilder: NavGraphBuilder,
        modifier: Modifier,
        navController: NavController,
        deviceType: DeviceType,
        isLightMode: Boolean
    )
}
