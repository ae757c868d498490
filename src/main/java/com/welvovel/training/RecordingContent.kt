/*
 * Composes the recording screen of a training session. It labels the entry, gets the
 * RecordingViewModel and builds a modal bottom sheet state whose changes the view model approves
 * or refuses. It also makes a coroutine scope for driving the sheet. recordingInit receives these
 * along with the required workoutItemId argument, and RecordingScreen draws with the same state
 * and scope, so both sides act on one sheet.
 */
package com.welvovel.training

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.training.views.recording.RecordingViewModel

/**
 * The recording screen owns the bottom sheet; its state and scope go to both the view model and the
 * screen.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AnimatedContentScope.recordingContent(
    isLightMode: Boolean,
    navController: NavController,
    deviceType: DeviceType,
    modifier: Modifier,
    entry: NavBackStackEntry
) {
    entry.destination.label = TrainingScreens.Recording.route
    val viewModel = hiltViewModel<RecordingViewModel>()
    // The sheet starts hidden and has no half-expanded stop. Each proposed state change goes to
    // finishSetIfVideoRecordingWasActive, and its Boolean result decides whether the sheet accepts
    // the change.
    val sheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        confirmValueChange = viewModel::finishSetIfVideoRecordingWasActive,
        skipHalfExpanded = true
    )
    // This scope belongs to the composition, so coroutines launched on it are cancelled when the
    // recording screen leaves composition.
    val sheetScope = rememberCoroutineScope()
    // Unlike the optional ids, this one is required; a missing arguments bundle falls through to
    // missingNavArgument.
    val workoutItemId = entry.arguments?.getLong("workoutItemId") ?: missingNavArgument("workoutItemId")

    LaunchedEffect(workoutItemId) {
        // The effect runs again only when workoutItemId changes; isLightMode and the sheet objects
        // are taken as they are when it starts.
        recordingInit(viewModel, navController, deviceType, workoutItemId, isLightMode, sheetState, sheetScope)
    }

    RecordingScreen(viewModel, sheetState, sheetScope, modifier)
}
