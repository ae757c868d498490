/*
 * Builds the composable navigation body for the export exercise-selection destination. It sets the
 * destination label to the route and gets an ExerciseSelectionViewModel scoped to this back stack
 * entry. It reads the intention and source integers from the entry's arguments and converts each
 * through fromValue. When a previous entry exists, it also gets an ExportViewModel scoped to that
 * entry. A LaunchedEffect passes all of these to the child model's init, and the screen is drawn
 * inside LoadingView.
 */
package com.welvovel.export

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

import com.welvovel.export.view.ExportViewModel
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.ExerciseSelectionSource
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.navigation.ExportScreens
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.views.exercise.ExerciseSelection
import com.welvovel.features.common.views.exercise.ExerciseSelectionViewModel
import com.welvovel.features.common.widgets.LoadingView

/**
 * Content of the [ExportScreens.ExerciseSelection] screen.
 *
 * @param navController The navigation controller.
 * @param deviceType The current device type.
 * @param modifier The modifier for the screen.
 */
internal fun exerciseSelectionNavContent(
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    backStackEntry.destination.label = ExportScreens.ExerciseSelection.route
    val childModel =
        hiltViewModel<ExerciseSelectionViewModel>()

    val intention =
        Intention
            .fromValue(
                backStackEntry.arguments?.getInt(NavStrings.Intention.key)
                    ?: missingNavArgument(NavStrings.Intention.key),
            )
    val source =
        ExerciseSelectionSource
            .fromValue(
                backStackEntry.arguments?.getInt(NavStrings.Source.key)
                    ?: missingNavArgument(NavStrings.Source.key),
            )
    // The export screen below this one receives the selection, if it is on the back stack.
    val parentModel =
        navController
            .previousBackStackEntry
            ?.let { hiltViewModel<ExportViewModel>(it) }

    LaunchedEffect(intention, source) {
        // The effect is keyed on intention and source, so init runs when the entry first composes
        // and again only if either value changes; recompositions with the same values do not
        // repeat it. parentModel is null when no entry sits below this one. Bundle.getInt returns
        // 0 for an absent key, so missingNavArgument is reached only when the arguments bundle
        // itself is null.
        childModel.init(
            navController,
            deviceType,
            intention,
            source,
            null,
            parentModel,
        )
    }

    LoadingView(childModel.init) {
        // ExerciseSelection is given the same model instance that init configured, along with the
        // caller's modifier.
        ExerciseSelection(childModel, modifier)
    }
}
