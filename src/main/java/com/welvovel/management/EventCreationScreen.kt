package com.welvovel.management

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.navigation.ManagementScreens

/**
 * Content of the [ManagementScreens.EventCreation] screen, drawn by [EventCreationDestination].
 */
internal fun eventCreationScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    EventCreationDestination(navController, deviceType, modifier)(this, backStackEntry)
}
