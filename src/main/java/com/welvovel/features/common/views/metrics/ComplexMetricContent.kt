/*
 * Draws a circular outlined badge for one selectable metric, but only when the selection comes
 * from video feedback or edit feedback. The border and the label use the tint color when the
 * metric is selected and the primary color otherwise. The label reads "1" when the metric's space
 * is 1 and "2" for any other value.
 */
package com.welvovel.features.common.views.metrics

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theming.tint
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.welvovel.features.common.data.MetricSelectionSource
import com.welvovel.features.common.data.SelectableMetricData

class ComplexMetricContent(
    private val source: MetricSelectionSource,
    private val complexMetric: SelectableMetricData,
) {
    @Composable
    fun Content() {
        // For any other source nothing is drawn, so the caller's layout gets no badge at all.
        if (source == MetricSelectionSource.VideoFeedback || source == MetricSelectionSource.EditFeedback) {
            val tintedColor =
                if (complexMetric.selected) MaterialTheme.colors.tint else MaterialTheme.colors.primary
            // End padding of paddingM keeps a gap after the badge, wrapContentSize lets the circle
            // fit its text, and the 1 dp border shares the label's color.
            Box(
                modifier = Modifier
                    .padding(start = 0.dp, top = 0.dp, end = paddingM, bottom = 0.dp)
                    .wrapContentSize()
                    .border(
                        width = 1.dp,
                        color = tintedColor,
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.TopStart
            ) {


                // Only an exact 1 yields "1"; 0, 3 or any other value falls through to "2". Each
                // branch works out the same color as the border, so the selection state changes
                // both together.
                if (complexMetric.metric.space == 1) {

                    val tintedColor =
                        if (complexMetric.selected) MaterialTheme.colors.tint else MaterialTheme.colors.primary
                    Text(
                        text = "1",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(paddingS),
                        color = tintedColor, style = MaterialTheme.typography.subtitle2
                    )
                } else {
                    val tintedColor =
                        if (complexMetric.selected) MaterialTheme.colors.tint else MaterialTheme.colors.primary
                    Text(
                        text = "2",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(paddingS), color = tintedColor,
                        style = MaterialTheme.typography.subtitle2
                    )
                }
            }
        }
    }
}
