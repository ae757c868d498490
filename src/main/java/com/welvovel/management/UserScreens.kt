/*
 * Builds the content lambdas for user selection and user creation in management. Both read the
 * required intention and destination arguments; selection also reads a source and an optional
 * workoutId. Each may borrow the view model of the entry below: selection takes an
 * EventCreationViewModel as its assignable target, and creation takes the UserSelectionViewModel
 * as the user to edit. The borrowed instance goes to init from a LaunchedEffect, and the view is
 * drawn inside LoadingView.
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
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.features.common.data.UserSelectionDestination
import com.welvovel.features.common.data.UserSelectionSource
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.schedule.EventCreationViewModel
import com.welvovel.features.common.views.user.UserSelectedToModify
import com.welvovel.features.common.views.user.userCreation.UserCreation
import com.welvovel.features.common.views.user.userCreation.UserCreationViewModel
import com.welvovel.features.common.views.user.userSelection.UserSelection
import com.welvovel.features.common.views.user.userSelection.UserSelectionViewModel
import com.welvovel.features.common.widgets.LoadingView

/**
 * Picks users; opened from an event, the users picked are handed back to that event.
 */
internal fun userSelectionScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    entry.destination.label = ManagementScreens.UserSelection.route
    val model = hiltViewModel<UserSelectionViewModel>()
    val intention = Intention.fromValue(entry.arguments?.getInt(NavStrings.Intention.key) ?: missingNavArgument(NavStrings.Intention.key))
    val destination = UserSelectionDestination.fromValue(entry.arguments?.getInt(NavStrings.Destination.key) ?: missingNavArgument(NavStrings.Destination.key))
    val source = UserSelectionSource.fromValue(entry.arguments?.getInt(NavStrings.Source.key) ?: missingNavArgument(NavStrings.Source.key))
    val workoutId = entry.arguments?.getLong("workoutId")
    val assignable = if (source == UserSelectionSource.EventCreation) {
        // The entry below is looked up only for the EventCreation source. For every other source,
        // or with no entry beneath, assignable is null and init has no event to hand the users to.
        navController.previousBackStackEntry?.let { hiltViewModel<EventCreationViewModel>(it) }
    } else null
    LaunchedEffect(intention, destination, source, workoutId) {
        // The final argument is passed null. The effect runs again when intention, destination,
        // source or workoutId changes, but not when assignable alone changes. workoutId reads 0
        // when the bundle lacks the key.
        model.init(navController, deviceType, intention, destination, source, workoutId, assignable, null)
    }
    LoadingView(model.init) {
        // UserSelection draws from the model prepared by init.
        UserSelection(model, modifier)
    }
}

/**
 * Creates or edits a user; an edited user is the one picked on the selection screen below, except
 * for You.
 */
internal fun userCreationScreen(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    entry.destination.label = ManagementScreens.UserCreation.route
    val model = hiltViewModel<UserCreationViewModel>()
    val intention = Intention.fromValue(entry.arguments?.getInt(NavStrings.Intention.key) ?: missingNavArgument(NavStrings.Intention.key))
    val destination = UserCreationDestination.fromValue(entry.arguments?.getInt(NavStrings.Destination.key) ?: missingNavArgument(NavStrings.Destination.key))
    val userSelectedToModify: UserSelectedToModify? = if (intention == Intention.Update && destination != UserCreationDestination.You) {
        // The selection view model below serves as the UserSelectedToModify, so the user being
        // edited comes from whatever was picked on that screen. For Create, or for the You
        // destination, nothing is looked up and null is passed.
        navController.previousBackStackEntry?.let { hiltViewModel<UserSelectionViewModel>(it) }
    } else null
    LaunchedEffect(intention, destination) {
        // The effect is keyed on intention and destination only, so userSelectedToModify is
        // captured when the effect first starts.
        model.init(navController, deviceType, intention, destination, userSelectedToModify)
    }
    LoadingView(model.init) {
        // UserCreation draws from the same model that init prepared.
        UserCreation(model, modifier)
    }
}
