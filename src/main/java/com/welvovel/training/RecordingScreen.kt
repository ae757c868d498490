/*
 * A composable wrapper that draws the Recording view with the given view model, bottom-sheet
 * state, coroutine scope and modifier, and adds no state or logic of its own.
 */
package com.welvovel.training

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.welvovel.training.views.recording.Recording
import com.welvovel.training.views.recording.RecordingViewModel
import kotlinx.coroutines.CoroutineScope

@Composable
fun RecordingScreen(
    viewModel: RecordingViewModel,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope,
    modifier: Modifier
) {
    Recording(viewModel, sheetState, sheetScope, modifier)
}
