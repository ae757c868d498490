/*
 * Passes each speech-rate value unchanged to the wrapped callback.
 */
package com.welvovel.features.common.views.metrics

class SpeechRateSelectionForwarder(private val onSpeachRateSelected: (Float) -> Unit) : (Float) -> Unit {
    override fun invoke(p1: Float) {
        onSpeachRateSelected.invoke(p1)
    }
}
