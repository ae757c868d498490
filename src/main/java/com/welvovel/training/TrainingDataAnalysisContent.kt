/*
 * Composes the training data analysis screen. It gets its own view model and the
 * RecordingViewModel held by the entry below, and reads the required workoutSessionId argument.
 * These go to init along with the light mode flag, and TrainingDataAnalysis is drawn inside a
 * LoadingView given viewModel.init.
 */
package com.welvovel.training

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.navigation.missingNavArgument
import com.welvovel.features.common.widgets.LoadingView
import com.welvovel.training.views.recording.RecordingViewModel
import com.welvovel.training.views.recording.TrainingDataAnalysis
import com.welvovel.training.views.recording.TrainingDataAnalysisViewModel

@Composable
fun AnimatedContentScope.trainingDataAnalysisContent(
    navController: NavController,
    isLightMode: Boolean,
    deviceType: DeviceType,
    modifier: Modifier,
    entry: NavBackStackEntry
) {
    entry.destination.label = TrainingScreens.TrainingDataAnalysis.route
    // Both view models are resolved before the session id is read. With no entry below,
    // missingNavArgument is called with the recording route, so this screen depends on having an
    // entry beneath it.
    val viewModel = hiltViewModel<TrainingDataAnalysisViewModel>()
    // The recording screen below this one applies edits of sets and reps to its session.
    val recordingViewModel = hiltViewModel<RecordingViewModel>(
        navController.previousBackStackEntry ?: missingNavArgument(TrainingScreens.Recording.route)
    )
    val workoutSessionId = entry.arguments?.getLong("workoutSessionId") ?: missingNavArgument("workoutSessionId")

    LaunchedEffect(workoutSessionId) {
        // The effect is keyed on workoutSessionId alone; recordingViewModel and isLightMode are
        // taken as they are when it starts.
        viewModel.init(navController, deviceType, recordingViewModel, workoutSessionId, isLightMode)
    }

    LoadingView(viewModel.init) {
        // TrainingDataAnalysis draws from the view model prepared by init.
        TrainingDataAnalysis(viewModel, modifier)
    }
}
