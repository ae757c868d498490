/*
 * Draws the point chart for one history graph card, highlighting the card's tapped point and
 * passing each new tap back to the view model as a summary point.
 */
package com.example.analysis.analysisDetail

import androidx.compose.runtime.Composable

internal class SummaryPointChartSection(
    private val viewModel: AnalysisDetailViewModel,
    private val graph: HistoryGraphCard
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PointChartContent(
            model = viewModel,
            card = graph,
            point = graph.tappedPoint,
            onPointTapped = { tappedPoint ->
                viewModel.handlePointTapped(
                    tappedPoint = tappedPoint,
                    graph = graph,
                    pointType = AnalysisDetailViewModel.PointType.Summary
                )
            }
        )
    }
}
