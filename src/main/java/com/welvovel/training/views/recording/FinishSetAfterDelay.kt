/*
 * Waits endSetTimeoutSeconds, finishes the set, then closes the bottom sheet unless it shows video
 * recording.
 */
package com.welvovel.training.views.recording

import kotlinx.coroutines.delay

private suspend fun RecordRepsViewModel.finishSetAfterDelay() {
    delay(endSetTimeoutSeconds * 1000L)
    finishSet()
    if (bottomDrawerContent != RecordingBottomSheetContent.VIDEO_RECORDING) {
        setDrawerContent(null)
        hideBottomSheet()
    }
}
