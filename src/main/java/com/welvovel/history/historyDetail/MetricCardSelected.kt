/*
 * Wraps HistoryDetailViewModel.onMetricCardSelected as a (MetricCard) -> Unit function, forwarding
 * each card unchanged to the view model.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.views.trainingDataDetail.MetricCard

class MetricCardSelected(private val viewModel: HistoryDetailViewModel):
    (MetricCard) -> Unit {
    override fun invoke(it: MetricCard) {
        viewModel.onMetricCardSelected(it)

    }
}
