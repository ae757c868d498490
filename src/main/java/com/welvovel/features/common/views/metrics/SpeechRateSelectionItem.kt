/*
 * Shows a speech-rate selector as a lazy-list item only when a rate is set; the user's picks go to
 * the given callback.
 */
package com.welvovel.features.common.views.metrics

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class SpeechRateSelectionItem(
    private val speechrate: Float?,
    private val onSpeachRateSelected: (Float) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        if (speechrate != null) {
            // Keyed on the callback, remember reuses one forwarder across recompositions and
            // builds a new one only when a different callback arrives.
            val onSpeachRateSelectedForwarder = remember(onSpeachRateSelected) {
                SpeechRateSelectionForwarder(onSpeachRateSelected)
            }
            SpeachRateSelector(
                onSpeachRateSelected = onSpeachRateSelectedForwarder,
                selectedSpeed = speechrate
            )
        }
    }
}
