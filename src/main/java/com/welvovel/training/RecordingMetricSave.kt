/*
 * Saves the metric selection as a no-argument callback, so it can be handed to anything that
 * expects a plain () -> Unit action.
 */
package com.welvovel.training

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.MetricSelectionSource
import com.welvovel.features.common.data.SelectableMetricData
import com.welvovel.training.views.recording.RecordingViewModel
import kotlinx.coroutines.CoroutineScope

class RecordingMetricSave(private val viewModel: RecordingViewModel, private val sheetState: ModalBottomSheetState, private val sheetScope: CoroutineScope) : () -> Unit {
    override fun invoke() {
        // For text-to-speech, the first selected metric becomes the spoken one
        if (viewModel.metricSelectionSource == MetricSelectionSource.TextToSpeech) {
            // If no text-to-speech metric is selected, the spoken metric keeps its previous value;
            // the save below still runs for every source.
            viewModel.textToSpeechMetrics.filter { it.selected }.firstOrNull()?.apply {
                viewModel.selectedTextToSpeechMetric = metric
            }
        }
        viewModel.onMetricSelectionSave(sheetState, sheetScope)
    }
}
