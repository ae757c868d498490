/*
 * Keeps a duplicate-free set of video feedback view strings for each of four training kinds.
 */
package com.welvovel.core.datastore

data class VideoFeedbackViews(
    val strengthVideoFeedbackView: Set<String>,
    val strengthFlyWheelVideoFeedbackView: Set<String>,
    val weightliftingVideoFeedbackView: Set<String>,
    val jumpVideoFeedbackView: Set<String>
)
