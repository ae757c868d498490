/*
 * Turns a MetricCard callback into a call to deleteSingleMetricCard on the held view model.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.views.trainingDataDetail.MetricCard

internal class DeleteSingleMetricCardHandler(private val viewModel: HistoryDetailViewModel) :
    (MetricCard) -> Unit {
    override fun invoke(p1: MetricCard) = viewModel.deleteSingleMetricCard(p1)
}
