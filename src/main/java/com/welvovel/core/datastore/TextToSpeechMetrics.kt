/*
 * Holds one text-to-speech metric string for each of four training kinds.
 */
package com.welvovel.core.datastore

data class TextToSpeechMetrics(
    val strengthTextToSpeechMetric: String,
    val strengthFlyWheelTextToSpeechMetric: String,
    val weightliftingTextToSpeechMetric: String,
    val jumpTextToSpeechMetric: String
)
