/*
 * Wraps the view model as a (VmpMetric) -> Unit function that forwards each metric to
 * onCardMetricChange.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.data.VmpMetric

internal class CardMetricChangeHandler(private val viewModel: HistoryDetailViewModel) :
    (VmpMetric) -> Unit {
    override fun invoke(p1: VmpMetric) = viewModel.onCardMetricChange(p1)
}
