/*
 * Builds the content lambda for the assignment screen. It makes one AssignmentDestination and
 * sends each call, with the animated scope and back stack entry, on to it.
 */
package com.welvovel.management

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.welvovel.features.common.data.DeviceType

internal fun assignmentScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    // This is built outside the returned lambda, so every composition of that lambda uses the same
    // destination object.
    val destination = AssignmentDestination(navController, deviceType, modifier)
    return { destination(this, it) }
}
