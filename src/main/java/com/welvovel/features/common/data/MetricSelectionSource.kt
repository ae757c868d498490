/*
 * Ties each metric selection source to a fixed integer code; fromValue resolves a code through a
 * map built once and throws RuntimeException otherwise.
 */
package com.welvovel.features.common.data

enum class MetricSelectionSource(val value: Int) {
    EditFeedback(0), VideoFeedback(1), TextToSpeech(2), Export(3);

    companion object {
        private val map = MetricSelectionSource.values().associateBy(MetricSelectionSource::value)
        fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid MetricSelectionSource value $value")
    }
}
