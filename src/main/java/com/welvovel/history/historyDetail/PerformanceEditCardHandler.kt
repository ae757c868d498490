/*
 * Hands each MetricCard it is invoked with to the view model's onPerformanceEditCard method.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.views.trainingDataDetail.MetricCard

internal class PerformanceEditCardHandler(private val viewModel: HistoryDetailViewModel) :
    (MetricCard) -> Unit {
    override fun invoke(p1: MetricCard) = viewModel.onPerformanceEditCard(p1)
}
