/*
 * Nine fixed values, each naming one possible content of the recording bottom sheet.
 */
package com.welvovel.training.views.recording

enum class RecordingBottomSheetContent {
    ONERM,
    LOAD,
    EXERTION,
    VIDEO_RECORDING,
    ACTIVE_FEEDBACKVIEW,
    EDIT_FEEDBACKVIEW,
    METRIC_SELECTION,
    EDIT_SET,
    EDIT_REP
}
