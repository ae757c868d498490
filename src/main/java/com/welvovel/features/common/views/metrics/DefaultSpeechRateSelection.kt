/*
 * A speech-rate callback that ignores the value it receives.
 */
package com.welvovel.features.common.views.metrics

class DefaultSpeechRateSelection : (Float) -> Unit {
    override fun invoke(p1: Float) {

    }
}
