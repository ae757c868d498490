/*
 * A suspending top-level function that passes the navigation controller, device type, workout item
 * id, theme flag and bottom-sheet state and scope unchanged to the view model's recording setup.
 */
package com.welvovel.training

import androidx.compose.material.ModalBottomSheetState
import androidx.navigation.NavController
import com.welvovel.features.common.data.DeviceType
import com.welvovel.training.views.recording.RecordingViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun recordingInit(
    viewModel: RecordingViewModel,
    navController: NavController,
    deviceType: DeviceType,
    workoutItemId: Long,
    isLightMode: Boolean,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope
) {
    viewModel.initRecording(navController, deviceType, workoutItemId, isLightMode, sheetState,
        sheetScope)
}
