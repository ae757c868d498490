package com.example.analysis.analysisDetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * One chart card of the detail list; the card is looked up in the view model's list by equality.
 */
@Composable
fun LazyItemScope.HistoryGraphCard(model: AnalysisDetailViewModel, card: HistoryGraphCard) {
    AnalysisDetailItem(this, model.graphList.indexOf(card), model.graphList, model)
}

/**
 * The last item of the detail list: the menu that adds a chart card.
 */
@Composable
fun LazyItemScope.AddChartButton(viewModel: AnalysisDetailViewModel) {
    AnalysisDetailHeaderItem(viewModel)(this)
}

/**
 * Info card shown above a velocity profile card when the exercise has no velocity profile.
 */
@Composable
fun AnalysisDetailCardContent(viewModel: AnalysisDetailViewModel) {
    NoVelocityProfileItem(viewModel)()
}

@Composable
fun AnalysisDetailStandardGraphContent(viewModel: AnalysisDetailViewModel, graphCard: HistoryGraphCard) {
    SummaryPointChartSection(viewModel, graphCard)()
}

@Composable
fun AnalysisDetailVelocityGraphContent(graphCard: HistoryGraphCard, viewModel: AnalysisDetailViewModel) {
    VelocityProfileSection(graphCard, viewModel)()
}
