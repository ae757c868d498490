/*
 * Builds the content lambdas for the group selection and group creation management screens. Each
 * one labels its destination with its own route and gets an entry-scoped Hilt view model. It then
 * runs that view model's init from a LaunchedEffect and draws the matching view inside a
 * LoadingView given model.init. Only creation reads arguments from the entry.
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
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.group.groupCreation.GroupCreation
import com.welvovel.features.common.views.group.groupCreation.GroupCreationViewModel
import com.welvovel.features.common.views.group.groupSelection.GroupSelection
import com.welvovel.features.common.views.group.groupSelection.GroupSelectionViewModel
import com.welvovel.features.common.widgets.LoadingView

internal fun groupSelectionScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    entry.destination.label = ManagementScreens.GroupSelection.route
    val model = hiltViewModel<GroupSelectionViewModel>()
    LaunchedEffect(Unit) {
        // Selection takes no arguments, so its effect is keyed on Unit and init runs once while
        // the entry stays composed.
        model.init(navController, deviceType)
    }
    LoadingView(model.init) {
        GroupSelection(model, modifier)
    }
}

/**
 * The intention argument is required and falls through to missingNavArgument when absent. groupId
 * reads 0 when the bundle lacks its key and is null only when there is no bundle.
 */
internal fun groupCreationScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    entry.destination.label = ManagementScreens.GroupCreation.route
    val model = hiltViewModel<GroupCreationViewModel>()
    val intention = Intention.fromValue(entry.arguments?.getInt(NavStrings.Intention.key) ?: missingNavArgument(NavStrings.Intention.key))
    val groupId = entry.arguments?.getLong("groupId")
    LaunchedEffect(intention, groupId) {
        // The effect is keyed on intention and groupId, so a change in either runs init again on
        // the same view model.
        model.init(navController, deviceType, intention, groupId)
    }
    LoadingView(model.init) {
        // GroupCreation draws from the model prepared by init.
        GroupCreation(model, modifier)
    }
}
