/*
 * Renders one entry of a lazy list of history graph cards and draws nothing while the view model's
 * graphList is empty. When isNoVelocityProfileAvailable returns true for the entry, a highlighted
 * VMP_Card holding the detail card content is drawn above the graph. The graph is always a big
 * GraphCard whose body depends on the entry's metricData.
 */
package com.example.analysis.analysisDetail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.example.ui.theming.highlightSecondary
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.VMP_Card
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.widgets.GraphCard
import com.welvovel.features.common.widgets.GraphCardSize

@Composable
fun AnalysisDetailItem(
    scope: LazyItemScope, index: Int, items: List<HistoryGraphCard>,
    viewModel: AnalysisDetailViewModel

) {
    // The index must lie inside items, or this lookup throws before anything is drawn.
    val graphCard = items[index]
    if (viewModel.graphList.isNotEmpty()) {
        if (viewModel.isNoVelocityProfileAvailable(graphCard)) {
            Box(
                modifier = Modifier
                    .padding(
                        top = paddingXL,
                        bottom = paddingXL * 2
                    )
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart,
            ) {

                VMP_Card(
                    color = MaterialTheme.colors.highlightSecondary
                ) {
                    AnalysisDetailCardContent(viewModel)
                }
            }
        }
        // VelocityChart entries get vertical padding and the velocity body. Every other metric
        // gets only bottom padding and the standard body, which takes its arguments in the reverse
        // order.
        if (graphCard.metricData == VmpMetric.VelocityChart) {
            GraphCard(
                graphCardSize = GraphCardSize.Big,
                widthModifier = Modifier
                    .padding(vertical = paddingXL)
                    .fillMaxWidth(),
                content = { AnalysisDetailVelocityGraphContent(graphCard, viewModel) }
            )
        } else {
            GraphCard(
                graphCardSize = GraphCardSize.Big,
                widthModifier = Modifier
                    .padding(bottom = paddingXL)
                    .fillMaxWidth(),//Big card for analysis detail
                content = { AnalysisDetailStandardGraphContent(viewModel, graphCard) }
            )
        }
    }
}
