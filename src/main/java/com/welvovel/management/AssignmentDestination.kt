/*
 * Builds the assignment screen for one navigation entry. It reads the numeric source argument and
 * picks the view model of the entry directly below this one on the back stack. It then starts the
 * assignment view model with that source and that view model, and draws the assignment list inside
 * a loading wrapper.
 */
package com.welvovel.management

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.welvovel.features.common.data.AssignmentSource
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.interfaces.Assignable
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import com.welvovel.features.common.views.assignment.Assignments
import com.welvovel.features.common.views.assignment.AssignmentViewModel
import com.welvovel.features.common.views.group.groupCreation.GroupCreationViewModel
import com.welvovel.features.common.views.schedule.EventCreationViewModel
import com.welvovel.features.common.views.user.userCreation.UserCreationViewModel
import com.welvovel.features.common.widgets.LoadingView

internal class AssignmentDestination(
    private val navController: NavController,
    private val deviceType: DeviceType,
    private val modifier: Modifier,
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // The label is overwritten on each recomposition, so the destination always carries the
        // assignment route as its label.
        navBackStackEntry.destination.label = ManagementScreens.Assignment.route
        // Scoped to this back stack entry, so it is kept across recompositions until the entry is
        // popped.
        val model: AssignmentViewModel = hiltViewModel()
        // The int argument is mapped to a source; if the arguments or the key are absent,
        // missingNavArgument handles it.
        val source = AssignmentSource.fromValue(
            navBackStackEntry.arguments?.getInt(NavStrings.Source.key)
                ?: missingNavArgument(NavStrings.Source.key)
        )
        // View model of the screen that opened the assignment, scoped to its back stack entry
        val scopedEntityViewModel: ScopedEntityViewModel? = when (source) {
            AssignmentSource.UserCreation -> {
                // Passing the previous entry returns the instance already owned by the opening
                // screen rather than a new one; with no previous entry the result is null.
                navController.previousBackStackEntry?.let {
                    hiltViewModel<UserCreationViewModel>(
                        it
                    )
                }
            }
            AssignmentSource.GroupCreation -> {
                navController.previousBackStackEntry?.let {
                    hiltViewModel<GroupCreationViewModel>(
                        it
                    )
                }
            }
            AssignmentSource.EventCreation -> {
                navController.previousBackStackEntry?.let {
                    hiltViewModel<EventCreationViewModel>(
                        it
                    )
                }
            }
            else -> error("Wrong navigation source value")
        }
        // Keyed on source, so init runs once on entry and again only if the source changes, not on
        // every recomposition.
        LaunchedEffect(source) {
            model.init(navController, deviceType, source, scopedEntityViewModel as Assignable?)
        }
        // The assignment list is passed as the content of the loading wrapper, which also receives
        // model.init.
        LoadingView(model.init) {
            Assignments(model, modifier)
        }
    }

}
