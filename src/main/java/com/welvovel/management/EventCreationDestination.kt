/*
 * Builds the event creation screen for one navigation entry. It reads the intention and an
 * optional workout id from the entry's arguments and starts the event creation view model with
 * them. It then draws the event creation UI inside a loading wrapper.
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
import com.welvovel.features.common.views.schedule.EventCreation
import com.welvovel.features.common.views.schedule.EventCreationViewModel
import com.welvovel.features.common.widgets.LoadingView

internal class EventCreationDestination(
    private val navController: NavController, private val deviceType: DeviceType, private val modifier: Modifier
) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        navBackStackEntry.destination.label = ManagementScreens.EventCreation.route
        val model: EventCreationViewModel = hiltViewModel()
        // The int argument is mapped to an intention; if the arguments or the key are absent,
        // missingNavArgument handles it.
        val intention = Intention.fromValue(
            navBackStackEntry.arguments?.getInt(NavStrings.Intention.key)
                ?: missingNavArgument(NavStrings.Intention.key)
        )
        // Bundle.getLong returns 0 for a missing key, so this is null only when the entry has no
        // arguments at all.
        val workoutId: Long? = navBackStackEntry.arguments?.getLong("workoutId")
        // Keyed on both values, so init reruns only when the intention or the workout id changes.
        LaunchedEffect(intention, workoutId) {
            model.init(navController, deviceType, intention, workoutId)
        }
        LoadingView(model.init) {
            EventCreation(model, modifier)
        }
    }

}
