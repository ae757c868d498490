/*
 * Groups four string sets, one each for strength, flywheel strength, weightlifting and jump.
 */
package com.welvovel.core.datastore

data class FeedbackViews(
    val strengthFeedbackView: Set<String>,
    val strengthFlyWheelFeedbackView: Set<String>,
    val weightliftingFeedbackView: Set<String>,
    val jumpFeedbackView: Set<String>
)
